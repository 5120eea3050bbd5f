package com.dalverix.mvms.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.local.DAO.FavoriteMagDao;
import com.dalverix.mvms.local.bean.LastPlayInfo;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.TwoWayAudioInfo;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.BitmapCompressor;
import com.dalverix.mvms.utils.UseDataHelper;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.widget.AudioTalker;
import com.dalverix.mvms.widget.FlexibleViewPager;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import org.greenrobot.eventbus.EventBus;

public class LiveViewActivity extends BaseDrawerActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.ll_mode_bar)
    LinearLayout mLlModeBar;

    @BindView(R.id.vp_bottom_bar)
    ViewPager mVpBottomBar;
    @BindView(R.id.vp_full_ctrl_bar)
    ViewPager mVpFullCtrlBar;
    @BindView(R.id.iv_left_arrow_bar)
    ImageView mIvBottomBarLeftArrow;
    @BindView(R.id.iv_right_arrow_bar)
    ImageView mIvBottomBarRightArrow;
    @BindView(R.id.iv_full_left_arrow_bar)
    ImageView mIvFullCtrBarLeftArrow;
    @BindView(R.id.iv_full_right_arrow_bar)
    ImageView mIvFullCtrBarRightArrow;

    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;
    @BindView(R.id.tv_page_guide)
    TextView mTvPageGuide;
    @BindView(R.id.tv_full_page_guide)
    TextView mTvFullPageGuide;

    // fish-eye mounting modes
    @BindView(R.id.iv_ceiling_operate)
    ImageView mIvFishEyeCeiling;
    @BindView(R.id.iv_wall_operate)
    ImageView mIvFishEyeWall;
    @BindView(R.id.iv_flat_operate)
    ImageView mIvFishEyeFlat;
    @BindView(R.id.iv_full_ceiling_operate)
    ImageView mIvFullFishEyeCeiling;
    @BindView(R.id.iv_full_wall_operate)
    ImageView mIvFullFishEyeWall;
    @BindView(R.id.iv_full_flat_operate)
    ImageView mIvFullFishEyeFlat;

    private int lastClickCh = -1;
    private int lastClickSt = -1;

    private ImageView modeBarToggle;
    private ImageView ivLiveToggle;
    private ImageView ivMainRecordBtn;
    private ImageView bitRateToggle;
    private TextView codecText;
    private TextView resolutionText;
    private TextView frameRateText;
    private TextView bitRateText;
    private TextView iFrameParam;
    private TextView delayText;
    private TextView iFrameLabel;
    private ImageView videoCodeToggle;
    private ImageView fullLinkageIcon;

    private AudioTalker audioTalker;
    LiveViewPagerAdapter liveViewManager;
    int currentPage = 0;
    private int selectedIndex = -1;
    private boolean audioPlaying = false;
    private boolean audioListening = false;
    private int displayMode = 1;
    private MaterialDialog deleteDialog;
    private MaterialDialog confirmDialog;
    private int cachedWidth;
    private int cachedHeight;
    List<TwoWayAudioInfo> twoWayAudioInfos;
    private int pendingChannelIndex = -1;
    private StreamAdapterParam streamParam = null;
    private final Lock streamLock = new ReentrantLock();

    private PopupWindow channelPopup;
    private PopupWindow popupMode = null;
    private PopupWindow bitratePopup;
    private PopupWindow bitRatePopup;

    /**
     * Marks the fish-eye mode button matching the given view as selected in both the
     * normal and the full-screen bar, and clears the others.
     *
     * @param view the clicked mode button
     */
    private void updateFishEyeSelection(ImageView view) {
        // The normal and full-screen bars are kept in sync. Passing a view that is none of the six
        // buttons clears every selection.
        if (view == mIvFishEyeCeiling || view == mIvFullFishEyeCeiling) {
            mIvFishEyeCeiling.setSelected(true);
            mIvFullFishEyeCeiling.setSelected(true);
        } else {
            mIvFishEyeCeiling.setSelected(false);
            mIvFullFishEyeCeiling.setSelected(false);
        }

        if (view == mIvFishEyeWall || view == mIvFullFishEyeWall) {
            mIvFishEyeWall.setSelected(true);
            mIvFullFishEyeWall.setSelected(true);
        } else {
            mIvFishEyeWall.setSelected(false);
            mIvFullFishEyeWall.setSelected(false);
        }

        if (view == mIvFishEyeFlat || view == mIvFullFishEyeFlat) {
            mIvFishEyeFlat.setSelected(true);
            mIvFullFishEyeFlat.setSelected(true);
        } else {
            mIvFishEyeFlat.setSelected(false);
            mIvFullFishEyeFlat.setSelected(false);
        }
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * transition is disabled with 0, 0 so the screen opens without animation.
     */
    public static void launch(Context context, Device data) {
        Bundle b = new Bundle();
        b.putParcelable("LivePlayKey", data);
        Intent intent = new Intent(context, LiveViewActivity.class);
        intent.putExtra("LivePlayKeyBundle", b);
        context.startActivity(intent);
        Activity activity = (Activity) context;
        activity.overridePendingTransition(0, 0);
    }


    /**
     * Returns the live view to its first page with no mode bar, fish-eye or video-code panel, and
     * with all popups dismissed. It leaves split mode 1 through toggleSingleView on the selected
     * index.
     */
    private void resetLiveState() {
        if (modeBarToggle.isSelected()) {
            modeBarToggle.setSelected(false);
            mLlModeBar.setVisibility(View.GONE);
        }
        if (ivMainRecordBtn.isSelected()) {
            togglePtz(-1, 0);
        }
        if (bitRateToggle.isSelected()) {
            toggleFishEye(false);
        }
        if (videoCodeToggle.isSelected()) {
            toggleVideoCode(false);
        }
        if (null != popupMode) {
            popupMode.dismiss();
        }
        if (null != bitratePopup) {
            bitratePopup.dismiss();
        }
        if (null != bitRatePopup) {
            bitRatePopup.dismiss();
        }
        if (null != channelPopup) {
            channelPopup.dismiss();
        }
        if (liveViewManager.getSplitMode() == 1) {
            // Set before toggleSingleView runs, so that call already sees the new value.
            audioListening = true;
            liveViewManager.toggleSingleView(selectedIndex);
        }
        // reset page index.
        if (currentPage != 0) {
            currentPage = 0;
            mViewPager.setCurrentItem(currentPage, false);
            // Both page guides always read "1/N" after the reset.
            mTvPageGuide.setText("1/" + liveViewManager.getPageCount());
            mTvFullPageGuide.setText("1/" + liveViewManager.getPageCount());
        }
        // reset vp_bottom_bar.
        mVpBottomBar.setCurrentItem(0, false);
        // On the first bar page only the right arrow is shown, because there is nothing to the
        // left.
        mIvBottomBarLeftArrow.setVisibility(View.GONE);
        mIvBottomBarRightArrow.setVisibility(View.VISIBLE);
        // reset vp_full_ctrl_bar.
        mVpFullCtrlBar.setCurrentItem(0, false);
        mIvFullCtrBarLeftArrow.setVisibility(View.GONE);
        mIvFullCtrBarRightArrow.setVisibility(View.VISIBLE);
        // Posted last, after every view has been reset.
        EventBus.getDefault().post(new LiveItemEvent(465, 0));
    }

    /**
     * Uses the same outer extra key as launch. The receiver tells the two apart by the inner key,
     * a device list string here and a parcelable Device in launch.
     */
    public static void launchWithDeviceList(Context context, String keyBundle) {
        Bundle b = new Bundle();
        b.putString("LivePlayDeviceListKey", keyBundle);
        Intent intent = new Intent(context, LiveViewActivity.class);
        intent.putExtra("LivePlayKeyBundle", b);
        context.startActivity(intent);
        Activity activity = (Activity) context;
        activity.overridePendingTransition(0, 0);
    }

    private void applyStreamSelection(int selection) {
        // Needs a non-null streamParam. Picking the item that is already selected does nothing,
        // and a streamType other than 0 or 1 is ignored.
        if (streamParam.streamType == 0 && streamParam.mainSelectItem != selection) {
            streamParam.mainSelectItem = selection;
            updateSplitSelection(streamParam.streamType);
            applyStreamOptions();
        } else if (streamParam.streamType == 1 && streamParam.subSelectItem != selection) {
            streamParam.subSelectItem = selection;
            updateSplitSelection(streamParam.streamType);
            applyStreamOptions();
        }
    }

    private void startPlayback() {
        // Split mode 1 is never saved. The previous split mode is stored instead, so the saved
        // layout is the one that was active before it.
        LastPlayInfo lastPlayInfo = new LastPlayInfo(liveViewManager.getSplitMode(), liveViewManager.getValidInfoCopies());
        if (lastPlayInfo.viewMode == 1) {
            lastPlayInfo.viewMode = liveViewManager.getPreviousSplitMode();
        }
        String lastInfo = JSON.toJSONString(lastPlayInfo);
        AppSettings.setLastPlay(lastInfo);
        FavoriteMagDao.handleClickStart();
        UseDataHelper.getInstance().countPreviewUsage();
        ivLiveToggle.setSelected(true);
        fullLinkageIcon.setSelected(true);
        // Channel tasks are paused before refreshPlayback runs.
        ChannelTaskManager.getInstance().setPaused(true);
        audioPlaying = true;
        refreshPlayback();
    }

    /**
     * Applies the choice at position in the list for the current select item. The position must be
     * within that list, or get throws. A streamType of 0 edits the main stream and any other value
     * edits the sub stream. Select items other than 1 to 5 and 7 change nothing.
     */
    private void applyStreamOption(int position) {
        if (streamParam.streamType == 0) {
            if (streamParam.mainSelectItem == 1) {  // video code
                int lastCodeType = streamParam.curMainCodecType;
                streamParam.curMainCodecType = streamParam.mainVideoCodec.get(position);
                codecText.setText(BitmapCompressor.getCodecName(streamParam.curMainCodecType));
                refreshStreamInfo(lastCodeType, streamParam.curMainCodecType);
                // The resolution choices come from listResolutions with the current codec, so they
                // must be rebuilt after the codec changes.
                if (streamParam.is_new_video_conf == 1) {
                    refreshStreamResolution();
                }
            } else if (streamParam.mainSelectItem == 2) {  // resolution
                // With the new video configuration, the choices depend on stream and codec, and no
                // frame-rate limits are applied on this path.
                if (streamParam.is_new_video_conf == 1) {
                    streamParam.curMainResolution = listResolutions(0, streamParam.curMainCodecType).get(position);
                    // Unpacks width << 16 | height for display. For example, 1920 << 16 | 1080 =
                    // 125830200, which shows as "1920*1080".
                    resolutionText.setText((streamParam.curMainResolution >> 16) + "*" + (streamParam.curMainResolution & 0x0000ffff));
                } else {
                    // Codec type 1 takes its choices from mainMjpegResolution, and every other
                    // codec takes them from mainResolution.
                    if (streamParam.curMainCodecType == 1) {
                        streamParam.curMainResolution = streamParam.mainMjpegResolution.get(position);
                    } else {
                        streamParam.curMainResolution = streamParam.mainResolution.get(position);
                    }
                    resolutionText.setText((streamParam.curMainResolution >> 16) + "*" + (streamParam.curMainResolution & 0x0000ffff));
                    // resolution is packed as width << 16 | height; frame rate limits per model
                    if (streamParam.normal_4MP_5MP == 1 && (streamParam.curMainResolution >= 167774080 && streamParam.curMainFrameRate > 20)) {
                        streamParam.curMainFrameRate = 20;
                        frameRateText.setText(streamParam.curMainFrameRate + "fps");
                        if (1 != streamParam.curMainCodecType) {
                            // The I-frame interval is kept at twice the frame rate, so 20 fps
                            // gives 40. Codec type 1 keeps its current I-frame value.
                            streamParam.curMainIFrame = 2 * streamParam.curMainFrameRate;
                            iFrameParam.setText(streamParam.curMainIFrame + "frame");
                        }
                    } else {
                        if (streamParam.high_frame_5MP == 1) {
                            if ((streamParam.curMainResolution == 134219264) && (streamParam.curMainFrameRate > 45)) {
                                streamParam.curMainFrameRate = 45;
                            } else if (streamParam.curMainResolution == 169870832 || streamParam.curMainResolution == 169871256) {
                                // The ceiling is 30 when flicker is 1 and 25 otherwise. It caps
                                // the main and the sub frame rate alike, but only the main rate is
                                // shown in frameRateText.
                                int FrameRateMax = streamParam.flicker == 1 ? 30 : 25;
                                if (streamParam.curMainFrameRate > FrameRateMax) {
                                    streamParam.curMainFrameRate = FrameRateMax;
                                }
                                if (streamParam.curSubFrameRate > FrameRateMax) {
                                    streamParam.curSubFrameRate = FrameRateMax;
                                }
                            }
                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            if (1 != streamParam.curMainCodecType) {
                                streamParam.curMainIFrame = 2 * streamParam.curMainFrameRate;
                                iFrameParam.setText(streamParam.curMainIFrame + "frame");
                            }
                        } else if (streamParam.model_5365 == 1 && streamParam.lencorrect == 1 && streamParam.curMainResolution == 167773600) {
                            // This sets both rates outright instead of capping them, so a lower
                            // frame rate is raised to 25 or 30 here.
                            streamParam.curMainFrameRate = streamParam.flicker == 1 ? 30 : 25;
                            streamParam.curSubFrameRate = streamParam.flicker == 1 ? 30 : 25;
                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            if (1 != streamParam.curMainCodecType) {
                                streamParam.curMainIFrame = 2 * streamParam.curMainFrameRate;
                                iFrameParam.setText(streamParam.curMainIFrame + "frame");
                            }
                        } else if (streamParam.model_81_NoH == 1 && (streamParam.curMainResolution == 251660400 ||
                                streamParam.curMainResolution == 225445776)) {
                            // Forces the main stream to 15 fps whatever it was before. The sub
                            // frame rate is left as it is.
                            streamParam.curMainFrameRate = 15;
                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            if (1 != streamParam.curMainCodecType) {
                                streamParam.curMainIFrame = 2 * streamParam.curMainFrameRate;
                                iFrameParam.setText(streamParam.curMainIFrame + "frame");
                            }
                        } else if (streamParam.is12MPFisheye == 1) {
                            // Each display model and resolution pair caps main and sub to its own
                            // limit. The text and I-frame are refreshed even when no pair matches.
                            if ((streamParam.fishdisplaymodel == 0x04 || streamParam.fishdisplaymodel == 0x06)
                                    && streamParam.curMainResolution == 262147000) {
                                if (streamParam.curMainFrameRate > 20) {
                                    streamParam.curMainFrameRate = 20;
                                }
                                if (streamParam.curSubFrameRate > 20) {
                                    streamParam.curSubFrameRate = 20;
                                }
                            } else if (streamParam.fishdisplaymodel == 0x05 && streamParam.curMainResolution == 262147000) {
                                if (streamParam.curMainFrameRate > 15) {
                                    streamParam.curMainFrameRate = 15;
                                }
                                if (streamParam.curSubFrameRate > 15) {
                                    streamParam.curSubFrameRate = 15;
                                }
                            } else if (streamParam.fishdisplaymodel == 0x05 && streamParam.curMainResolution == 251660400) {
                                if (streamParam.curMainFrameRate > 20) {
                                    streamParam.curMainFrameRate = 20;
                                }
                                if (streamParam.curSubFrameRate > 20) {
                                    streamParam.curSubFrameRate = 20;
                                }
                            } else if (streamParam.fishdisplaymodel == 0x05 && streamParam.curMainResolution == 201328320) {
                                if (streamParam.curMainFrameRate > 25) {
                                    streamParam.curMainFrameRate = 25;
                                }
                                if (streamParam.curSubFrameRate > 25) {
                                    streamParam.curSubFrameRate = 25;
                                }
                            }

                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            if (1 != streamParam.curMainCodecType) {
                                streamParam.curMainIFrame = 2 * streamParam.curMainFrameRate;
                                iFrameParam.setText(streamParam.curMainIFrame + "frame");
                            }
                        }
                    }
                }
            } else if (streamParam.mainSelectItem == 3) { // frame rate
                streamParam.curMainFrameRate = streamParam.mainFrameRate.get(position);
                frameRateText.setText(streamParam.curMainFrameRate + "fps");
                if (1 != streamParam.curMainCodecType) {
                    // Twice the frame rate, but never more than the number of I-frame choices. At
                    // 30 fps with 50 choices, 60 is capped to 50.
                    streamParam.curMainIFrame = Math.min(2 * streamParam.curMainFrameRate, streamParam.mainIFrame.size());
                    iFrameParam.setText(streamParam.curMainIFrame + "frame");
                }
            } else if (streamParam.mainSelectItem == 4) { // bit rate
                streamParam.curMainBitRate = streamParam.mainBitRate.get(position);
                bitRateText.setText(streamParam.curMainBitRate + "kbps");
            } else if (streamParam.mainSelectItem == 5) { // iframe
                streamParam.curMainIFrame = streamParam.mainIFrame.get(position);
                iFrameParam.setText(streamParam.curMainIFrame + "frame");
            } else if (streamParam.mainSelectItem == 7) { // smart stream
                // While smart stream is off, only position 1 turns it on, with level 0x05, and any
                // other position leaves it off. While it is on, position 0 turns it off and keeps
                // the last level, and other positions pick a level from smartStreamOn.
                if (streamParam.curMainSmartStream == 0) {
                    if (position == 1) {
                        streamParam.curMainSmartStream = 1;
                        streamParam.curMainSmartStreamLevel = 0x05;
                        delayText.setText(R.string.operate_on);
                    }
                } else if (position == 0) {
                    streamParam.curMainSmartStream = 0;
                    delayText.setText(R.string.operate_off);
                } else {
                    streamParam.curMainSmartStreamLevel = streamParam.smartStreamOn.get(position);
                    delayText.setText(R.string.operate_on);
                }
            }
        } else {
            if (streamParam.subSelectItem == 1) {  // video code
                // select code
                int lastCodeType = streamParam.curSubCodecType;
                streamParam.curSubCodecType = streamParam.subVideoCodec.get(position);
                codecText.setText(BitmapCompressor.getCodecName(streamParam.curSubCodecType));
                refreshStreamInfo(lastCodeType, streamParam.curSubCodecType);
                if (streamParam.is_new_video_conf == 1) {
                    refreshStreamResolution();
                }
            } else if (streamParam.subSelectItem == 2) {  // resolution
                if (streamParam.is_new_video_conf == 1) {
                    streamParam.curSubResolution = listResolutions(1, streamParam.curSubCodecType).get(position);
                } else {
                    streamParam.curSubResolution = streamParam.subResolution.get(position);
                }
                // The sub stream has no per-model frame-rate limits when its resolution changes.
                resolutionText.setText((streamParam.curSubResolution >> 16) + "*" + (streamParam.curSubResolution & 0x0000ffff));
            } else if (streamParam.subSelectItem == 3) { // frame rate
                streamParam.curSubFrameRate = streamParam.subFrameRate.get(position);
                frameRateText.setText(streamParam.curSubFrameRate + "fps");
                if (1 != streamParam.curSubCodecType) {
                    // Same cap as the main stream: twice the frame rate, limited to the size of
                    // subIFrame.
                    streamParam.curSubIFrame = Math.min(2 * streamParam.curSubFrameRate, streamParam.subIFrame.size());
                    iFrameParam.setText(streamParam.curSubIFrame + "frame");
                }
            } else if (streamParam.subSelectItem == 4) { // bit rate
                streamParam.curSubBitRate = streamParam.subBitRate.get(position);
                bitRateText.setText(streamParam.curSubBitRate + "kbps");
            } else if (streamParam.subSelectItem == 5) { // iframe
                streamParam.curSubIFrame = streamParam.subIFrame.get(position);
                iFrameParam.setText(streamParam.curSubIFrame + "frame");
            } else if (streamParam.subSelectItem == 7) { // smart stream
                if (streamParam.curSubSmartStream == 0) {
                    if (position == 1) {
                        streamParam.curSubSmartStream = 1;
                        streamParam.curSubSmartStreamLevel = 0x05;
                        delayText.setText(R.string.operate_on);
                    }
                } else if (position == 0) {
                    streamParam.curSubSmartStream = 0;
                    delayText.setText(R.string.operate_off);
                } else {
                    streamParam.curSubSmartStreamLevel = streamParam.smartStreamOn.get(position);
                    delayText.setText(R.string.operate_on);
                }
            }
        }
    }

    /**
     * When unsupported is true, bit rate, I-frame and smart stream all show not_support. Codec,
     * resolution and frame-rate texts are never changed here.
     */
    private void refreshStreamTexts(boolean unsupported) {
        if (unsupported) {
            bitRateText.setText(R.string.not_support);
            iFrameParam.setText(R.string.not_support);
            delayText.setText(R.string.not_support);
        } else {
            bitRateText.setText((streamParam.streamType == 0 ? streamParam.curMainBitRate : streamParam.curSubBitRate) + "kbps");
            iFrameParam.setText((streamParam.streamType == 0 ? streamParam.curMainIFrame : streamParam.curSubIFrame) + "frame");
            // Even for a supported stream, smart stream shows not_support when the device reports
            // no support.
            if (streamParam.supportSmartStream == 0) {
                delayText.setText(R.string.not_support);
            } else {
                if (streamParam.streamType == 0) {
                    delayText.setText(streamParam.curMainSmartStream == 0 ? R.string.operate_off : R.string.operate_on);
                } else {
                    delayText.setText(streamParam.curSubSmartStream == 0 ? R.string.operate_off : R.string.operate_on);
                }
            }
        }
    }

}

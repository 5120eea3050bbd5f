package com.dalverix.mvms.ui.live;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.FavoriteListAdapter;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.jni.MsNdkCtrl;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.IpCameraMagDao;
import com.dalverix.mvms.local.bean.LastPlayInfo;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.IpCamera;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.FlexibleViewPager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Resolutions in this class are packed as width << 16 plus height, so comparing two packed values
 * orders by width first and then by height.
 */
public class LiveViewActivity extends BaseDrawerActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener  {
    private FrameLayout flMainContainer;
    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;
    EditText etInput;
    private FrameLayout bitrateLayout;
    private ImageView ivMainTalkBtn;
    @BindView(R.id.tv_stream_main)
    TextView mTvStreamMain;
    @BindView(R.id.tv_stream_sub)
    TextView mTvStreamSub;
    @BindView(R.id.tv_full_stream_main)
    TextView mTvFullStreamMain;
    @BindView(R.id.tv_full_stream_sub)
    TextView mTvFullStreamSub;
    private TextView resolutionText;
    private TextView frameRateText;
    private TextView frameRateLabel;
    private TextView bitRateText;
    private TextView bitrateLabel;
    private TextView iFrameParam;
    private TextView iFrameLabel;
    private TextView delayText;
    private ImageView videoCodeToggle;
    private ImageView recordIcon;
    private ImageView fullQualityButton;
    private ImageView fullRecordIcon;
    private ImageView audioIcon2;
    private ImageView talkIcon;
    private ImageView audioIcon3;

    /**
     * Stays -1 until a window is selected; methods that pass it to liveViewManager.getItem expect
     * a valid position by then.
     */
    private int selectedIndex = -1;
    LiveViewPagerAdapter liveViewManager;
    private PopupWindow popupMode = null;
    private PopupWindow channelPopup;
    private StreamAdapterParam streamParam = null;
    private final Lock streamLock = new ReentrantLock();
    private final Lock talkLock = new ReentrantLock();
    private boolean audioResumePending = false;

    /**
     * Constrains the current stream's resolution, frame rate and I-frame interval
     * to the values supported by its codec.
     */
    private void refreshStreamResolution(){
        // Reads through the streamParam field, which must be non-null before this runs.
        StreamAdapterParam mStreamParam = streamParam;
        boolean supportClosed;
        // streamType 0 selects the main-stream fields; any other value selects the sub-stream
        // fields.
        if (mStreamParam.streamType == 0) {
            List<Integer> listResolution =  listResolutions(0,mStreamParam.curMainCodecType);
            supportClosed = false;
            for(Integer res : listResolution){
                // The Integer is unboxed here, so values are compared, not references.
                if(res == mStreamParam.curMainResolution){
                    supportClosed = true;
                    break;
                }
            }

            // An unsupported resolution becomes the last list entry if it is below that entry,
            // otherwise the first entry. An empty list, as for an unknown codec, leaves the
            // resolution unchanged.
            if(!supportClosed && listResolution.size()>0){
                int temp = listResolution.get(0);
                if (mStreamParam.curMainResolution < listResolution.get(listResolution.size()-1)){
                    temp = listResolution.get(listResolution.size()-1);
                }
                mStreamParam.curMainResolution = temp;
                // Unpacks the value for display; for example, 125830200 shows as 1920*1080.
                resolutionText.setText((temp>>16) + "*" + (temp&0xffff));
            }

            int frameRate = findFrameRate(0,mStreamParam.curMainCodecType,mStreamParam.curMainResolution);
            // The frame rate is only ever lowered. The I-frame interval is recomputed only when
            // the frame rate was lowered, and never for codec 1.
            if (mStreamParam.curMainFrameRate > frameRate){
                mStreamParam.curMainFrameRate = frameRate;
                frameRateText.setText(streamParam.curMainFrameRate + "fps");
                if (1 != mStreamParam.curMainCodecType) {
                    // Twice the frame rate, bounded by the number of I-frame options; for example,
                    // 15 fps with 40 options gives 30, and with 20 options gives 20.
                    mStreamParam.curMainIFrame = Math.min(mStreamParam.curMainFrameRate * 2, mStreamParam.mainIFrame.size());
                    iFrameParam.setText(streamParam.curMainIFrame + "frame");
                }
            }
        } else {
            List<Integer> listResolution =  listResolutions(1,mStreamParam.curSubCodecType);
            supportClosed = false;
            for(Integer res : listResolution){
                if(res == mStreamParam.curSubResolution){
                    supportClosed = true;
                    break;
                }
            }

            // Same snapping rule as the main stream, applied to the sub-stream resolution.
            if(!supportClosed && listResolution.size()>0){
                int temp = listResolution.get(0);
                if (mStreamParam.curSubResolution < listResolution.get(listResolution.size()-1)){
                    temp = listResolution.get(listResolution.size()-1);
                }
                mStreamParam.curSubResolution = temp;
                resolutionText.setText((temp>>16) + "*" + (temp&0xffff));
            }

            int frameRate = findFrameRate(1,mStreamParam.curSubCodecType,mStreamParam.curSubResolution);
            if (mStreamParam.curSubFrameRate > frameRate){
                mStreamParam.curSubFrameRate = frameRate;
                frameRateText.setText(streamParam.curSubFrameRate + "fps");
                if (1 != mStreamParam.curSubCodecType) {
                    mStreamParam.curSubIFrame = Math.min(mStreamParam.curSubFrameRate * 2, mStreamParam.subIFrame.size());
                    iFrameParam.setText(streamParam.curSubIFrame + "frame");
                }
            }
        }
    }

    /**
     * Shows a full-width popup below the record button; a touch on it closes any open swipe menu.
     *
     * @param contentView popup content view
     * @param height popup height in pixels
     * @param adapter adapter that owns open swipe menus inside the popup
     */
    private void showMainPopup(View contentView, int height, FavoriteListAdapter adapter){
        channelPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        // A non-null background lets outside touches dismiss the popup on older Android versions.
        channelPopup.setBackgroundDrawable(new BitmapDrawable());
        // From Android N the popup drops below the record button of the current orientation.
        // Earlier versions place it at the bottom, above the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                channelPopup.showAsDropDown(recordIcon, 0, (int) ScreenUtils.dpToPx(LiveViewActivity.this, 52), Gravity.CENTER_HORIZONTAL);
            } else {
                channelPopup.showAsDropDown(fullRecordIcon, 0, (int) ScreenUtils.dpToPx(LiveViewActivity.this, 52), Gravity.TOP);
            }
        }
        else {
            channelPopup.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, StringUtils.getNavigationBarHeight(this));
        }

        // These flags are set after the popup is shown, so update() is needed for them to take
        // effect.
        channelPopup.setClippingEnabled(false);
        channelPopup.setFocusable(false);
        channelPopup.setOutsideTouchable(true);
        channelPopup.setTouchable(true);
        channelPopup.update();
        channelPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        adapter.closeOpenSwipeMenu();
                        break;
                    default:
                        break;
                }
                // Returning false passes the touch on, so popup items still receive it after the
                // swipe menu closes.
                return false;
            }
        });
    }

    /**
     * Enables both controls when the state is 1, otherwise disables and dims them.
     *
     * @param itemCount enable state
     */
    private void setPreviousNextEnabled(int itemCount) {
        // Only the value 1 enables the controls; any other value disables them.
        if (itemCount == 1) {
            audioIcon3.setClickable(true);
            audioIcon3.setAlpha(1.0f);
            audioIcon2.setClickable(true);
            audioIcon2.setAlpha(1.0f);
        } else {
            audioIcon3.setClickable(false);
            audioIcon3.setAlpha(0.6f);
            audioIcon2.setClickable(false);
            audioIcon2.setAlpha(0.6f);
        }
    }

    /**
     * Shows a popup as wide as the live-view pager below the quality button.
     *
     * @param contentView popup content view
     * @param width popup height in dp
     */
    private void showSubPopup(View contentView, int width) {
        // The dp argument is converted to pixels; for example, 200 dp at density 2.0 gives 400 px.
        int popupSubViewHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics()));
        // The width is taken from the pager at call time. The focusable flag given here is turned
        // off below.
        popupMode = new PopupWindow(contentView, mViewPager.getWidth(), popupSubViewHeight, true);
        popupMode.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                popupMode.showAsDropDown(videoCodeToggle, 0, (int) ScreenUtils.dpToPx(LiveViewActivity.this, 52), Gravity.CENTER_HORIZONTAL);
            } else {
                popupMode.showAsDropDown(fullQualityButton, 0, (int) ScreenUtils.dpToPx(LiveViewActivity.this, 52), Gravity.TOP);
            }
        }
        else {
            popupMode.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, StringUtils.getNavigationBarHeight(this));
        }

        popupMode.setClippingEnabled(false);
        popupMode.setFocusable(false);
        popupMode.setOutsideTouchable(true);
        popupMode.update();
    }

    /**
     * Updates the main/sub stream toggles for the selected window. Fisheye cameras
     * in modes 4 to 7 are forced to the main stream and the sub stream is disabled.
     */
    private void updateStreamButtons(){
        // selectedIndex must refer to an existing pager item.
        int selectedDevId = liveViewManager.getItem(selectedIndex).getDataInfo().getDevId();
        int selectedChanId = liveViewManager.getItem(selectedIndex).getDataInfo().getChanId();
        Device mDevice = DeviceMagDao.getDevice(selectedDevId);
        if (mDevice != null) {
            int compressedHeaderId = DeviceHelper.getInstance().getChannelMode(selectedDevId, selectedChanId);
            int preFormat = DeviceHelper.getInstance().getChannelFormat(selectedDevId, selectedChanId);
            if (DeviceMagDao.isIpcDevice(mDevice.getType())) {
                // The forced main stream applies only when the channel mode is 0 and the format is
                // 4 to 7.
                if (DeviceMagDao.isFisheyeDevice(mDevice.getModel()) && compressedHeaderId == 0) {
                    if (preFormat == 4 || preFormat == 5 || preFormat == 6 || preFormat == 7) {
                        // This changes the window's stored stream type, not just the buttons.
                        liveViewManager.getItem(selectedIndex).getDataInfo().setStreamType(0);
                        mTvStreamMain.setSelected(true);
                        mTvStreamSub.setSelected(false);
                        mTvStreamSub.setEnabled(false);
                        mTvStreamSub.setTextColor(Color.parseColor("#999999"));
                        mTvFullStreamMain.setSelected(true);
                        mTvFullStreamSub.setSelected(false);
                        mTvFullStreamSub.setEnabled(false);
                        mTvFullStreamSub.setTextColor(Color.parseColor("#999999"));
                        // Returning early skips the re-enabling block below, so the sub-stream
                        // buttons stay disabled.
                        return;
                    }
                }
            } else {
                // For devices that are not IPCs, the fisheye check uses the model of the channel's
                // camera record.
                IpCamera mIpCamera = IpCameraMagDao.getIpCamera(selectedDevId, selectedChanId);
                if (mIpCamera != null && DeviceMagDao.isFisheyeDevice(mIpCamera.getModel()) && compressedHeaderId == 0) {
                    if (preFormat == 4 || preFormat == 5 || preFormat == 6 || preFormat == 7) {
                        liveViewManager.getItem(selectedIndex).getDataInfo().setStreamType(0);
                        mTvStreamMain.setSelected(true);
                        mTvStreamSub.setSelected(false);
                        mTvStreamSub.setEnabled(false);
                        mTvStreamSub.setTextColor(Color.parseColor("#999999"));
                        mTvFullStreamMain.setSelected(true);
                        mTvFullStreamSub.setSelected(false);
                        mTvFullStreamSub.setEnabled(false);
                        mTvFullStreamSub.setTextColor(Color.parseColor("#999999"));
                        return;
                    }
                }
            }
        }

        // Restore availability for all other devices
        mTvStreamSub.setEnabled(true);
        mTvStreamSub.setTextColor(getResources().getColorStateList(R.color.sel_item_text));
        mTvFullStreamSub.setEnabled(true);
        mTvFullStreamSub.setTextColor(getResources().getColorStateList(R.color.sel_item_text));

        // Only 0 or 1 selects a button; any other stored value leaves both unselected.
        int streamType = liveViewManager.getItem(selectedIndex).getDataInfo().getStreamType();
        mTvStreamMain.setSelected(streamType == 0);
        mTvStreamSub.setSelected(streamType == 1);
        mTvFullStreamMain.setSelected(streamType == 0);
        mTvFullStreamSub.setSelected(streamType == 1);
    }

    /**
     * Finds the configured frame rate for the selected stream codec and resolution.
     *
     * @param isSub stream type: 0 for main stream, non-zero for sub stream
     * @param codecType selected video codec
     * @param resolution packed width-height resolution
     * @return supported frame rate, or 25 when no matching entry is found
     */
    private int findFrameRate(int isSub,int codecType, int resolution) {
        int temp;
        // Codec 0 reads the h264 tables, 3 the h265 tables and 1 the mjpeg tables.
        if (isSub == 0){
            if (codecType == 0) {
                for (int i = 0; i < streamParam.stream_0_h264_availabe_size; i++) {
                    temp = (streamParam.stream_0_h264_resolution_width.get(i)<<16) + streamParam.stream_0_h264_resolution_height.get(i);
                    if(temp == resolution) {
                        return streamParam.stream_0_h264_resolution_frame_rate.get(i);
                    }
                }
            } else if (codecType == 3) {
                for (int i = 0; i < streamParam.stream_0_h265_availabe_size; i++) {
                    temp = (streamParam.stream_0_h265_resolution_width.get(i)<<16) + streamParam.stream_0_h265_resolution_height.get(i);
                    if(temp == resolution) {
                        return streamParam.stream_0_h265_resolution_frame_rate.get(i);
                    }
                }
            } else if (codecType == 1) {
                for (int i = 0; i < streamParam.stream_0_mjpeg_availabe_size; i++) {
                    temp = (streamParam.stream_0_mjpeg_resolution_width.get(i)<<16) + streamParam.stream_0_mjpeg_resolution_height.get(i);

                    if(temp == resolution) {
                        return streamParam.stream_0_mjpeg_resolution_frame_rate.get(i);
                    }
                }
            }
        } else {
            // For the sub stream this table is checked first for every codec, so its entry wins
            // over the per-codec tables.
            for (int i = 0; i < streamParam.main_to_else_availabe_size; i++) {
                if(((streamParam.main_to_else_resolution_width.get(i) << 16) + streamParam.main_to_else_resolution_height.get(i)) == resolution) {
                    return streamParam.main_to_else_resolution_frame_rate.get(i);
                }
            }

            if (codecType == 0) {
                for (int i = 0; i < streamParam.stream_1_h264_availabe_size; i++) {
                    if(((streamParam.stream_1_h264_resolution_width.get(i)<<16) + streamParam.stream_1_h264_resolution_height.get(i)) == resolution) {
                        return streamParam.stream_1_h264_resolution_frame_rate.get(i);
                    }
                }
            } else if (codecType == 3) {
                for (int i = 0; i < streamParam.stream_1_h265_availabe_size; i++) {
                    if(((streamParam.stream_1_h265_resolution_width.get(i)<<16) + streamParam.stream_1_h265_resolution_height.get(i)) == resolution) {
                        return streamParam.stream_1_h265_resolution_frame_rate.get(i);
                    }
                }
            } else if (codecType == 1) {
                for (int i = 0; i < streamParam.stream_1_mjpeg_availabe_size; i++) {
                    if(((streamParam.stream_1_mjpeg_resolution_width.get(i)<<16) + streamParam.stream_1_mjpeg_resolution_height.get(i)) == resolution) {
                        return streamParam.stream_1_mjpeg_resolution_frame_rate.get(i);
                    }
                }
            }
        }

        // This fallback is also returned for an unknown codec or an empty table.
        return 25;
    }

    /**
     * Shows the selected window's name as a toast and posts it to the handler after three seconds.
     */
    private void showStreamFailToast() {
        AppUtils.createAppDir(LiveViewActivity.this);
        String waitModifyIp = liveViewManager.getItemName(selectedIndex);
        // A null or empty window name posts nothing and shows no toast.
        if (!TextUtils.isEmpty(waitModifyIp)){
            Message msgMsg = new Message();
            // message code 10012 is handled by the activity's handler
            msgMsg.what = 10012;
            msgMsg.obj = waitModifyIp;
            // The delay is 3000 ms.
            messageHandler.sendMessageDelayed(msgMsg, 3 * 1000);
            ToastUtils.showToast(waitModifyIp);
        }
    }

    /**
     * Enables the talk buttons when the status is 1 or the device supports the NVR speaker;
     * a negative status always disables them.
     *
     * @param status talk status
     * @param posChanged play window whose device is checked
     */
    private void updateSpeakerButtons(int status, int posChanged) {
        int item_talkState = MsNdkCtrl.isSupportNvrSpeaker(liveViewManager.getItem(posChanged).getDataInfo()
                .getDevId());
        int intercomAbility = -1;
        // A negative status leaves intercomAbility at -1, which disables talk even if the NVR
        // speaker is supported.
        if (status >= 0){
            // Either the reported status or NVR speaker support is enough to enable talk.
            if (status == 1 || item_talkState == 1){
                intercomAbility = 1;
            } else {
                intercomAbility = 0;
            }
        }

        if (intercomAbility == 1) {
            ivMainTalkBtn.setClickable(true);
            ivMainTalkBtn.setAlpha(1.0f);
            talkIcon.setClickable(true);
            talkIcon.setAlpha(1.0f);
        } else {
            ivMainTalkBtn.setClickable(false);
            ivMainTalkBtn.setAlpha(0.6f);
            talkIcon.setClickable(false);
            talkIcon.setAlpha(0.6f);
        }
    }

    /**
     * Converts saved play info into live-view entries, skipping devices and channels
     * that no longer exist.
     *
     * @param lastPlayInfo saved live-view list
     * @return list of live-view descriptors
     */
    private List<LiveViewInfo> buildLiveViewList(LastPlayInfo lastPlayInfo){
        List<LiveViewInfo> liveViewInfoList = new ArrayList<>();
        List<IpCamera> ipCameraList;
        Device mDevice;
        int devId, chanId, streamType;
        for (LiveViewInfo mInfo: lastPlayInfo.dataList){
            devId = mInfo.getDevId();
            mDevice = DeviceMagDao.getDevice(devId);
            // Windows whose device no longer exists are dropped.
            if (mDevice == null) {
                continue;
            }

            streamType = mInfo.getStreamType();
            // A saved main stream is reopened as sub stream when the entry supports a sub stream.
            if (streamType == 0 && mInfo.isSupportSubStreamType()) {
                streamType = 1;
            }

            if (DeviceMagDao.isIpcDevice(mDevice.getType())) {
                // IPC entries use channel -1 and the device name alone.
                liveViewInfoList.add(new LiveViewInfo(devId, -1, mDevice.getDevName(),
                        mInfo.getIndex(), streamType));
            } else {
                ipCameraList = IpCameraMagDao.getIpCameras(devId);
                chanId = mInfo.getChanId();
                // A channel with no matching camera is dropped. Only the first match is added.
                for (IpCamera mCamera: ipCameraList) {
                    if (chanId == mCamera.getChanId()) {
                        liveViewInfoList.add(new LiveViewInfo(devId, chanId, mDevice.getDevName()+"-"+mCamera.getName(),
                                mInfo.getIndex(), streamType));
                        break;
                    }
                }
            }
        }
        return liveViewInfoList;
    }

    /**
     * Refreshes resolution, frame rate, bitrate, I-frame interval and smart-stream labels
     * after the codec changes; codec 1 supports none of bitrate, I-frame or smart stream.
     *
     * @param curStream previous codec type
     * @param newStream selected codec type
     */
    private void refreshStreamInfo(int curStream, int newStream){
        // The same codec changes nothing, not even the labels.
        if (newStream == curStream) return;
        if (newStream == 0) {
            if (streamParam.is_new_video_conf == 0
                    && streamParam.streamType == 1
                    && streamParam.is43_73Version == 1
                    && streamParam.curSubResolution < 23068960) {
                streamParam.curSubResolution = 23068960;
                resolutionText.setText((23068960>>16) + "*" + (23068960 & 0xffff));
            }
        }
        // Leaving codec 1 restores the labels from the stored values, which codec 1 did not
        // change.
        if (curStream == 1) {
            bitRateText.setText("" + (streamParam.streamType == 0 ? streamParam.curMainBitRate : streamParam.curSubBitRate) +"kbps");
            iFrameParam.setText("" + (streamParam.streamType == 0 ? streamParam.curMainIFrame : streamParam.curSubIFrame) +"frame");
            if (streamParam.supportSmartStream == 0) {
                delayText.setText(R.string.not_support);
            } else {
                if (streamParam.streamType == 0) {
                    delayText.setText(streamParam.curMainSmartStream == 0 ? R.string.operate_off : R.string.operate_on);
                } else {
                    delayText.setText(streamParam.curSubSmartStream == 0 ? R.string.operate_off : R.string.operate_on);
                }
            }
        } else if (newStream == 1){
            // Codec 1 shows bitrate, I-frame and smart stream as not supported. Their stored
            // values are kept.
            bitRateText.setText(R.string.not_support);
            iFrameParam.setText(R.string.not_support);
            delayText.setText(R.string.not_support);
            // Resolution and frame rate are capped only when is_new_video_conf is 0.
            if (streamParam.is_new_video_conf == 0) {
                int stoveCloseSwitch = 25;
                // The cap is 25 fps by default and 30 fps when flicker is 1.
                if (streamParam.flicker == 1){
                    stoveCloseSwitch = 30;
                }
                if (streamParam.streamType == 0){
                    // Caps the main stream at (1920 << 16) + 1080 = 125830200. The hex literal in
                    // the label, 0x7800438, is the same value, so the label reads 1920*1080.
                    if (streamParam.curMainResolution > 125830200){
                        streamParam.curMainResolution = 125830200;
                        resolutionText.setText((125830200>>16) + "*" + (0xffff & 0x7800438));
                    }
                    // When normal_4MP_5MP is 0, large resolutions get a 20 fps cap that replaces
                    // the flicker-based cap.
                    if (streamParam.normal_4MP_5MP == 0 && streamParam.curMainResolution >= 167774080 && streamParam.curMainFrameRate > 20){
                        stoveCloseSwitch = 20;
                    }
                    // Math.min only lowers the rate; a rate already under the cap is kept.
                    streamParam.curMainFrameRate = Math.min(stoveCloseSwitch, streamParam.curMainFrameRate);
                    frameRateText.setText(streamParam.curMainFrameRate + "fps");
                } else {
                    streamParam.curSubFrameRate = Math.min(stoveCloseSwitch, streamParam.curSubFrameRate);
                    frameRateText.setText(streamParam.curSubFrameRate + "fps");
                }
            }
        }
    }

    /**
     * Returns the supported resolutions for the selected stream type and codec.
     *
     * @param isSub main-stream or sub-stream parameter selector
     * @param codecType selected video codec
     * @return packed width-height resolution values available for the codec
     */
    private List<Integer> listResolutions(int isSub, int codecType){
        // An unknown codec type yields an empty list.
        List<Integer> sublistInt = new ArrayList<>();
        if (isSub == 0) {
            if (codecType == 0) {
                for (int i = 0; i < streamParam.stream_0_h264_availabe_size; i++) {
                    sublistInt.add((streamParam.stream_0_h264_resolution_width.get(i)<<16) + streamParam.stream_0_h264_resolution_height.get(i));
                }
            } else if (codecType == 3) {
                for (int i = 0; i < streamParam.stream_0_h265_availabe_size; i++) {
                    sublistInt.add((streamParam.stream_0_h265_resolution_width.get(i)<<16) + streamParam.stream_0_h265_resolution_height.get(i));
                }
            } else if (codecType == 1) {
                for (int i = 0; i < streamParam.stream_0_mjpeg_availabe_size; i++) {
                    sublistInt.add((streamParam.stream_0_mjpeg_resolution_width.get(i)<<16) + streamParam.stream_0_mjpeg_resolution_height.get(i));
                }
            }
        } else {
            if (codecType == 0) {
                for (int i = 0; i < streamParam.stream_1_h264_availabe_size; i++) {
                    sublistInt.add((streamParam.stream_1_h264_resolution_width.get(i)<<16) + streamParam.stream_1_h264_resolution_height.get(i));
                }
            } else if (codecType == 3) {
                for (int i = 0; i < streamParam.stream_1_h265_availabe_size; i++) {
                    sublistInt.add((streamParam.stream_1_h265_resolution_width.get(i)<<16) + streamParam.stream_1_h265_resolution_height.get(i));

                }
            } else if (codecType == 1) {
                for (int i = 0; i < streamParam.stream_1_mjpeg_availabe_size; i++) {
                    sublistInt.add((streamParam.stream_1_mjpeg_resolution_width.get(i)<<16) + streamParam.stream_1_mjpeg_resolution_height.get(i));
                }
            }
        }
        return sublistInt;
    }
}

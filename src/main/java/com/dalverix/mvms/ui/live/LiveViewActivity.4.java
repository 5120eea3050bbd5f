package com.dalverix.mvms.ui.live;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.AlarmOutputAdapter;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.adapter.TwoWayAudioAdapter;
import com.dalverix.mvms.adapter.StreamParamAdapter2;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.bean.StreamAdapterParam;
import com.dalverix.mvms.local.event.AudioEvent;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.ScreenUtils;
import com.dalverix.mvms.utils.SpUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.widget.FlexibleViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;

public class LiveViewActivity extends BaseDrawerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private PopupWindow bitratePopup;

    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;

    @BindView(R.id.iv_quick_playback)
    ImageView mIvQuickPlaybackOperate;
    @BindView(R.id.iv_full_quick_playback)
    ImageView mIvFullQuickPlaybackOperate;
    LiveViewPagerAdapter liveViewManager;
    private ImageView audioToggle;
    private ImageView audioIcon,audioIcon2, audioIcon3, ivMainTalkBtn, ivMainRecordBtn;
    private ImageView fullAlarmOutButton, alarmOutButton;
    private ImageView fullRecordIcon;
    private ImageView talkIcon;
    private ImageView fishEyeIcon;
    private TextView resolutionText;
    private TextView frameRateText;
    private TextView bitRateText;
    private TextView iFrameParam;
    private TextView channelTitleText;

    private FrameLayout container;

    /**
     * -1 means no pane is selected.
     */
    private int selectedIndex = -1;
    private boolean audioListening = false;
    private StreamAdapterParam streamParam = null;

    /**
     * -1 in these indices means no talk, talk pane or audio channel is active;
     * stopChannelsAndReset puts them back to -1.
     */
    private int lastSelectedIndex = -1;
    private int lastPosition = -1;
    private int audioChannel = -1;
    private int audioSampleRate = 0;
    /**
     * streamLock guards stopping two-way audio.
     */
    private final Lock streamLock = new ReentrantLock();
    private final Lock talkLock = new ReentrantLock();
    private boolean audioResumePending = false;
    private boolean audioActive = false;
    private AudioTrack audioTrack;
    /**
     * Iteration works on a snapshot, so clearing the list while another thread walks it does not
     * throw ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<AudioEvent> audioEvents = new CopyOnWriteArrayList<>();
    private PopupWindow bitRatePopup;
    private FrameLayout audioFrame;
    private FrameLayout flMainContainer;

    private StreamParamAdapter2 streamAdapter;//stream parameter adapter
    private AlarmOutputAdapter alarmOutputAdapter;

    /**
     * Check for app version updates
     */
    private void checkAppVersion() {
        String nowVersion = AppUtils.getVersionName();

        OkHttpClient client = new OkHttpClient();
        Resources resources = this.getResources();
        String url = resources.getString(R.string.app_check_version);
        // The version is appended with "&", so the URL in the string resource must already contain
        // a query string.
        Request request = new Request.Builder().url(url.concat("&softversion=" + nowVersion)).build();// Create request
        client
                .newCall(request)
                .enqueue(new Callback() {// Send asynchronous request
                    // A network failure is ignored: no prompt and no retry.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response resp) throws IOException {
                        // Any status other than 200 is ignored. The body can be read only once,
                        // and string() reads all of it into memory.
                        if (resp.code() == 200) {// Request succeeded
                            String res =
                                    resp.body().string();// Request response json
                            try {
                                JSONObject json = new JSONObject(res);
                                String softversion = json.getString("softversion");
                                String oldWebVersion = SpUtils.getDefault().getStringDefault("KeyWebVersion");
                                boolean isNotRemind = SpUtils.getDefault().getBoolean("KeyIsNotRemind", false);
                                // A first run with no stored server version, or any server version
                                // newer than the stored one, clears "do not remind" and stores the
                                // new version, so a dismissal holds only for the version that was
                                // dismissed. The comparison is lexicographic on the raw strings,
                                // not by numeric version parts.
                                if (oldWebVersion.isEmpty() || softversion.compareTo(oldWebVersion) > 0) {
                                    isNotRemind = false;
                                    SpUtils.getDefault().putBoolean2("KeyIsNotRemind", false);
                                    SpUtils.getDefault().putString2("KeyWebVersion", softversion);
                                }
                                // Prompt only when reminders are not suppressed and the server
                                // version sorts after the installed one. OkHttp runs this callback
                                // on a background thread, so the prompt is sent through the
                                // handler rather than shown here.
                                if (!isNotRemind && softversion.compareTo(nowVersion) > 0) {
                                    messageHandler.sendEmptyMessage(10117);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Fills the shared adapter with the choices for the parameter being edited, for the main
     * stream (streamType 0) or the sub stream. Select codes: 1 codec, 2 resolution, 3 frame rate,
     * 4 bit rate, 5 I-frame interval, 7 smart stream. When a frame rate list gets shorter, the
     * current rate and I-frame are clamped and the labels refreshed. streamParam must be non-null.
     */
    private void applyStreamOptions() {
        if (streamParam.streamType == 0) {// Main stream operation
            streamAdapter.setStreamType(streamParam.mainSelectItem);
            if (streamParam.mainSelectItem == 1) {// Codec type
                streamAdapter.setItems(streamParam.mainVideoCodec);
                streamAdapter.selectValue(streamParam.curMainCodecType);
            } else if (streamParam.mainSelectItem == 2) {// Resolution
                if (streamParam.is_new_video_conf == 1) {
                    List<Integer> vStreamConf = listResolutions(0, streamParam.curMainCodecType);
                    streamAdapter.setItems(vStreamConf);
                } else {
                    if (streamParam.curMainCodecType == 1) {
                        // mjpeg mode
                        streamAdapter.setItems(streamParam.mainMjpegResolution);
                    } else {
                        streamAdapter.setItems(streamParam.mainResolution);
                    }
                }
                streamAdapter.selectValue(streamParam.curMainResolution);
            } else if (streamParam.mainSelectItem == 3) {// Frame rate
                if (streamParam.is_new_video_conf == 1) {
                    // The list is built as 1..maxfps. For example, maxfps 25 gives 1..25; a
                    // current rate of 30 becomes 25, and the I-frame becomes min(50,
                    // mainIFrame.size()). A maxfps of 0 or less gives an empty list.
                    int maxfps = findFrameRate(0, streamParam.curMainCodecType, streamParam.curMainResolution);
                    List<Integer> fpss = new ArrayList<>();
                    for (int i = 1; i <= maxfps; i++) {
                        fpss.add(i);
                    }
                    streamAdapter.setItems(fpss);
                    // The built list replaces mainFrameRate, so later reads see the limit for this
                    // codec and resolution.
                    streamParam.mainFrameRate = fpss;
                    if (streamParam.curMainFrameRate > maxfps) {
                        streamParam.curMainFrameRate = maxfps;
                        // The I-frame interval is reset to twice the frame rate, but never more
                        // than the number of I-frame choices.
                        streamParam.curMainIFrame = Math.min(maxfps * 2, streamParam.mainIFrame.size());
                        frameRateText.setText(streamParam.curMainFrameRate + "fps");
                        iFrameParam.setText(streamParam.curMainIFrame + "frame");
                    }
                } else {
                    if (streamParam.curMainCodecType == 1 && streamParam.mainFrameRate.size() > 30) {
                        // 25 choices unless flicker is 1, then 30. subList(0, n) throws
                        // IndexOutOfBoundsException if the list holds fewer than n entries; here
                        // the size check above guarantees more than 30. This branch narrows the
                        // list but does not clamp the current rate.
                        int nflags = streamParam.flicker != 1 ? 25 : 30;
                        streamAdapter.setItems(streamParam.mainFrameRate.subList(0, nflags));
                    } else if (streamParam.normal_4MP_5MP == 1 && streamParam.curMainResolution >= 167774080) {
                        // Needs at least 20 entries in mainFrameRate. Rates above 20 are clamped
                        // to 20 with a 40-frame I-frame (twice the rate).
                        streamAdapter.setItems(streamParam.mainFrameRate.subList(0, 20));// 4mp,5mp
                        if (streamParam.curMainFrameRate > 20) {
                            streamParam.curMainFrameRate = 20;
                            streamParam.curMainIFrame = 40;
                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            iFrameParam.setText(streamParam.curMainIFrame + "frame");
                        }
                    } else if (streamParam.high_frame_5MP == 1
                            && (streamParam.curMainResolution == 169870832 || streamParam.curMainResolution == 169871256)) {
                        int nflags = streamParam.flicker != 1 ? 25 : 30;
                        streamAdapter.setItems(streamParam.mainFrameRate.subList(0, nflags));
                        if (streamParam.curMainFrameRate > nflags) {
                            streamParam.curMainFrameRate = nflags;
                            streamParam.curMainIFrame = nflags * 2;
                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            iFrameParam.setText(streamParam.curMainIFrame + "frame");
                        }
                    } else if (streamParam.high_frame_5MP == 1 && streamParam.curMainResolution == 134219264) {
                        // Needs at least 45 entries; the clamp gives 45 fps with a 90-frame
                        // I-frame.
                        streamAdapter.setItems(streamParam.mainFrameRate.subList(0, 45));
                        if (streamParam.curMainFrameRate > 45) {
                            streamParam.curMainFrameRate = 45;
                            streamParam.curMainIFrame = 90;
                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            iFrameParam.setText(streamParam.curMainIFrame + "frame");
                        }
                    } else if (streamParam.high_frame_5MP == 1) {
                        streamAdapter.setItems(streamParam.mainFrameRate);
                    } else if (streamParam.model_5365 == 1 && streamParam.lencorrect == 1 && streamParam.curMainResolution == 167773600) {
                        int nflags = streamParam.flicker != 1 ? 25 : 30;
                        streamAdapter.setItems(streamParam.mainFrameRate.subList(0, nflags));
                        if (streamParam.curMainFrameRate > nflags) {
                            streamParam.curMainFrameRate = nflags;
                            streamParam.curMainIFrame = nflags * 2;
                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            iFrameParam.setText(streamParam.curMainIFrame + "frame");
                        }
                    } else if (streamParam.model_81_NoH == 1
                            && (streamParam.curMainResolution == 251660400 || streamParam.curMainResolution == 225445776)) {
                        // Needs at least 15 entries; the clamp gives 15 fps with a 30-frame
                        // I-frame.
                        streamAdapter.setItems(streamParam.mainFrameRate.subList(0, 15));
                        if (streamParam.curMainFrameRate > 15) {
                            streamParam.curMainFrameRate = 15;
                            streamParam.curMainIFrame = 30;
                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            iFrameParam.setText(streamParam.curMainIFrame + "frame");
                        }
                    } else if (streamParam.is12MPFisheye == 1) {
                        // Starts from the full list and narrows it only for the display mode and
                        // resolution pairs below; any other pair keeps every rate.
                        int nflags = streamParam.mainFrameRate.size();
                        if ((streamParam.fishdisplaymodel == 4 || streamParam.fishdisplaymodel == 6) && streamParam.curMainResolution == 262147000) {
                            nflags = 20;
                        } else if (streamParam.fishdisplaymodel == 5) {
                            if (streamParam.curMainResolution == 262147000) {
                                nflags = 15;
                            } else if (streamParam.curMainResolution == 251660400) {
                                nflags = 20;
                            } else if (streamParam.curMainResolution == 201328320) {
                                nflags = 25;
                            }
                        }
                        streamAdapter.setItems(streamParam.mainFrameRate.subList(0, nflags));
                        if (streamParam.curMainFrameRate > nflags) {
                            streamParam.curMainFrameRate = nflags;
                            streamParam.curMainIFrame = nflags * 2;
                            frameRateText.setText(streamParam.curMainFrameRate + "fps");
                            iFrameParam.setText(streamParam.curMainIFrame + "frame");
                        }
                    } else {
                        streamAdapter.setItems(streamParam.mainFrameRate);
                    }
                }
                // Selection happens after any clamp, so the highlighted item matches the stored
                // rate.
                streamAdapter.selectValue(streamParam.curMainFrameRate);
            } else if (streamParam.mainSelectItem == 4) {// Bit rate
                if (streamParam.curMainCodecType == 1) {
                    // For codec 1 the adapter gets null items and nothing is selected.
                    streamAdapter.setItems(null);
                } else {
                    streamAdapter.setItems(streamParam.mainBitRate);
                    streamAdapter.selectValue(streamParam.curMainBitRate);
                }
            } else if (streamParam.mainSelectItem == 5) {// I frame interval
                if (streamParam.curMainCodecType == 1) {
                    streamAdapter.setItems(null);// mjpeg cannot be set again
                } else {
                    streamAdapter.setItems(streamParam.mainIFrame);
                    streamAdapter.selectValue(streamParam.curMainIFrame);// Select the corresponding item in the main stream, not the substream
                }
            } else if (streamParam.mainSelectItem == 7) {// Smart Stream
                if (streamParam.curMainCodecType == 1 || streamParam.supportSmartStream == 0) {
                    streamAdapter.setItems(null);
                } else {
                    // With smart stream off, the "off" list is shown with value 0 selected;
                    // otherwise the stored level is selected from the "on" list.
                    if (streamParam.curMainSmartStream == 0) {
                        streamAdapter.setItems(streamParam.smartStreamOff);
                        streamAdapter.selectValue(0);
                    } else {
                        streamAdapter.setItems(streamParam.smartStreamOn);
                        streamAdapter.selectValue(streamParam.curMainSmartStreamLevel);
                    }
                }
            }
        } else {
            streamAdapter.setStreamType(streamParam.subSelectItem);
            if (streamParam.subSelectItem == 1) {// Codec type
                streamAdapter.setItems(streamParam.subVideoCodec);
                streamAdapter.selectValue(streamParam.curSubCodecType);
            } else if (streamParam.subSelectItem == 2) {// Resolution
                if (streamParam.is_new_video_conf == 1) {
                    List<Integer> vStreamConf = listResolutions(1, streamParam.curSubCodecType);
                    streamAdapter.setItems(vStreamConf);
                } else {
                    if (streamParam.curSubCodecType == 0 && streamParam.is43_73Version == 1) {
                        // Fixed four-entry resolution list used for codec 0 when is43_73Version is
                        // 1, instead of subResolution.
                        List<Integer> bak = new ArrayList<>();
                        bak.add(46137920);
                        bak.add(41943520);
                        bak.add(41943400);
                        bak.add(23068960);
                        streamAdapter.setItems(bak);
                    } else {
                        streamAdapter.setItems(streamParam.subResolution);
                    }
                }
                streamAdapter.selectValue(streamParam.curSubResolution);
            } else if (streamParam.subSelectItem == 3) {// Frame rate
                if (streamParam.is_new_video_conf == 1) {
                    int maxfps = findFrameRate(1, streamParam.curSubCodecType, streamParam.curSubResolution);
                    List<Integer> fpss = new ArrayList<>();
                    for (int i = 1; i <= maxfps; i++) {
                        fpss.add(i);
                    }
                    streamAdapter.setItems(fpss);
                    streamParam.subFrameRate = fpss;
                    if (streamParam.curSubFrameRate > maxfps) {
                        streamParam.curSubFrameRate = maxfps;
                        streamParam.curSubIFrame = Math.min(maxfps * 2, streamParam.subIFrame.size());
                        frameRateText.setText(streamParam.curSubFrameRate + "fps");
                        iFrameParam.setText(streamParam.curSubIFrame + "frame");
                    }
                } else {
                    // These sub stream branches only narrow the offered list; curSubFrameRate is
                    // not clamped. The same subList size rules as the main stream apply.
                    if (streamParam.curSubCodecType == 1 && streamParam.subFrameRate.size() > 30) {
                        int nflags = streamParam.flicker != 1 ? 25 : 30;
                        streamAdapter.setItems(streamParam.subFrameRate.subList(0, nflags));
                    } else if (streamParam.high_frame_5MP == 1
                            && (streamParam.curMainResolution == 169870832 || streamParam.curMainResolution == 169871256)) {
                        int nflags = streamParam.flicker != 1 ? 25 : 30;
                        streamAdapter.setItems(streamParam.subFrameRate.subList(0, nflags));
                    } else if (streamParam.model_5365 == 1 && streamParam.lencorrect == 1 && streamParam.curMainResolution == 167773600) {
                        int nflags = streamParam.flicker != 1 ? 25 : 30;
                        streamAdapter.setItems(streamParam.subFrameRate.subList(0, nflags));
                    } else if (streamParam.is12MPFisheye == 1) {
                        int nflags = streamParam.subFrameRate.size();
                        if ((streamParam.fishdisplaymodel == 4 || streamParam.fishdisplaymodel == 6) && streamParam.curMainResolution == 262147000) {
                            nflags = 20;
                        } else if (streamParam.fishdisplaymodel == 5) {
                            if (streamParam.curMainResolution == 262147000) {
                                nflags = 15;
                            } else if (streamParam.curMainResolution == 251660400) {
                                nflags = 20;
                            } else if (streamParam.curMainResolution == 201328320) {
                                nflags = 25;
                            }
                        }
                        streamAdapter.setItems(streamParam.subFrameRate.subList(0, nflags));
                    } else {
                        streamAdapter.setItems(streamParam.subFrameRate);
                    }
                }
                streamAdapter.selectValue(streamParam.curSubFrameRate);
            } else if (streamParam.subSelectItem == 4) {// Bit rate
                if (streamParam.curSubCodecType == 1) {
                    streamAdapter.setItems(null);
                } else {
                    streamAdapter.setItems(streamParam.subBitRate);
                    streamAdapter.selectValue(streamParam.curSubBitRate);
                }
            } else if (streamParam.subSelectItem == 5) {// I frame interval
                if (streamParam.curSubCodecType == 1) {
                    streamAdapter.setItems(null);// mjpeg cannot be set again
                } else {
                    streamAdapter.setItems(streamParam.subIFrame);
                    streamAdapter.selectValue(streamParam.curSubIFrame);
                }
            } else if (streamParam.subSelectItem == 7) {// Smart Stream
                if (streamParam.curSubCodecType == 1 || streamParam.supportSmartStream == 0) {
                    streamAdapter.setItems(null);
                } else {
                    if (streamParam.curSubSmartStream == 0) {
                        streamAdapter.setItems(streamParam.smartStreamOff);
                        streamAdapter.selectValue(0);
                    } else {
                        streamAdapter.setItems(streamParam.smartStreamOn);
                        streamAdapter.selectValue(streamParam.curSubSmartStreamLevel);
                    }
                }
            }
        }
    }

    /**
     * Stops listening on audioChannel and talk on lastPosition, but closes each only if its pane
     * has not been released. It drops queued audio events and stops two-way audio under
     * streamLock. The indices and icons are then reset in every case, so no stale channel index
     * survives even when a pane was already released.
     */
    private void stopChannelsAndReset() {
        if ((audioChannel != -1) && !liveViewManager.getItem(audioChannel).isReleased()) {
            liveViewManager.getItem(audioChannel).closeAudio();
            audioChannel = -1;
            audioEvents.clear();
            // stopTwoWayAudio runs under streamLock. The finally block releases the lock even if
            // stopping throws.
            try {
                streamLock.lock();
                stopTwoWayAudio();
            } finally {
                streamLock.unlock();
            }
        }
        if ((lastPosition != -1) && !liveViewManager.getItem(lastPosition).isReleased()) {
            liveViewManager.getItem(lastPosition).closeTalk();
            lastPosition = -1;
            audioEvents.clear();
            try {
                streamLock.lock();
                stopTwoWayAudio();
            } finally {
                streamLock.unlock();
            }
        }

        // Talk started from the selected index is stopped separately from the two pane-level
        // closes above.
        if (lastSelectedIndex != -1) {
            stopTalk();
        }
        audioChannel = -1;
        audioIcon3.setSelected(false);
        audioIcon2.setSelected(false);
        lastPosition = -1;
        ivMainTalkBtn.setSelected(false);
        talkIcon.setSelected(false);
        lastSelectedIndex = -1;
    }

    /**
     * Buttons reflect the selected pane's capabilities only while it is playing live, is not
     * marked active and is not in playback. In every other state all controls are re-enabled. A
     * disabled control is made non-clickable and dimmed to 0.6 alpha.
     */
    private void updateControlButtons() {
        if (liveViewManager.getItem(selectedIndex) != null
                && liveViewManager.getItem(selectedIndex).isPlaying()
                && !liveViewManager.isItemActive(selectedIndex)
                && !liveViewManager.getItem(selectedIndex).isInPlayback()
        ) {
            if (liveViewManager.getItem(selectedIndex).supportsQuickPlayback()) {
                mIvQuickPlaybackOperate.setClickable(true);
                mIvQuickPlaybackOperate.setAlpha(1f);
                mIvFullQuickPlaybackOperate.setClickable(true);
                mIvFullQuickPlaybackOperate.setAlpha(1f);
            } else {
                mIvQuickPlaybackOperate.setClickable(false);
                mIvQuickPlaybackOperate.setAlpha(0.6f);
                mIvFullQuickPlaybackOperate.setClickable(false);
                mIvFullQuickPlaybackOperate.setAlpha(0.6f);
            }
            int value = liveViewManager.getItem(selectedIndex).getChannelState();
            // A negative channel state means it is not known yet, so a status request is sent. The
            // previous/next buttons are still updated with the negative value meanwhile.
            if (value < 0) {
                LiveViewInfo dataInfo = liveViewManager.getItem(selectedIndex).getDataInfo();
                DeviceHelper.getInstance().requestChannelStatus(dataInfo.getDevId(), dataInfo.getChanId(), 0, 0);
            }
            setPreviousNextEnabled(value);
            // Speaker and talk buttons are set by updateSpeakerButtons from the pane's speaker
            // state, not here.
            updateSpeakerButtons(liveViewManager.getItem(selectedIndex).getSpeakerState(), selectedIndex);
            if (liveViewManager.getItem(selectedIndex).supportsCapture()) {
                ivMainRecordBtn.setClickable(true);
                ivMainRecordBtn.setAlpha(1f);
                audioIcon.setClickable(true);
                audioIcon.setAlpha(1f);
            } else {
                ivMainRecordBtn.setClickable(false);
                ivMainRecordBtn.setAlpha(0.6f);
                audioIcon.setClickable(false);
                audioIcon.setAlpha(0.6f);
            }
            if (liveViewManager.getItem(selectedIndex).supportsAlarmOut()) {
                alarmOutButton.setClickable(true);
                alarmOutButton.setAlpha(1f);
                fullAlarmOutButton.setClickable(true);
                fullAlarmOutButton.setAlpha(1f);
            } else {
                alarmOutButton.setClickable(false);
                alarmOutButton.setAlpha(0.6f);
                fullAlarmOutButton.setClickable(false);
                fullAlarmOutButton.setAlpha(0.6f);
            }
        } else {
            mIvQuickPlaybackOperate.setClickable(true);
            mIvQuickPlaybackOperate.setAlpha(1f);
            mIvFullQuickPlaybackOperate.setClickable(true);
            mIvFullQuickPlaybackOperate.setAlpha(1f);
            audioIcon3.setClickable(true);
            audioIcon3.setAlpha(1f);
            audioIcon2.setClickable(true);
            audioIcon2.setAlpha(1f);
            ivMainTalkBtn.setClickable(true);
            ivMainTalkBtn.setAlpha(1f);
            talkIcon.setClickable(true);
            talkIcon.setAlpha(1f);
            ivMainRecordBtn.setClickable(true);
            ivMainRecordBtn.setAlpha(1f);
            audioIcon.setClickable(true);
            audioIcon.setAlpha(1f);
            alarmOutButton.setClickable(true);
            alarmOutButton.setAlpha(1f);
            fullAlarmOutButton.setClickable(true);
            fullAlarmOutButton.setAlpha(1f);
        }
    }

    /**
     * Each call builds a new popup as wide as the view pager. On API 24 and above it hangs 52 dp
     * below audioToggle in portrait or below fullRecordIcon in landscape. Below API 24 it sits at
     * the bottom centre, raised by the navigation bar height.
     */
    private void showBitratePopup(View view, int popWindowHeight, AlarmOutputAdapter alarmOutputAdapter) {
        bitratePopup = new PopupWindow(view, mViewPager.getWidth(), popWindowHeight);
        // Older platforms dismiss a PopupWindow on an outside touch only when it has a background
        // drawable.
        bitratePopup.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= 24) {
            Configuration resources = getResources().getConfiguration();
            boolean isPortrait = resources.orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isPortrait)
                bitratePopup.showAsDropDown(audioToggle, 0, (int) ScreenUtils.dpToPx(this, 52.0F), Gravity.CENTER_HORIZONTAL);
            else
                bitratePopup.showAsDropDown(fullRecordIcon, 0, (int) ScreenUtils.dpToPx(this, 52.0F), Gravity.TOP);
        } else {
            bitratePopup.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, StringUtils.getNavigationBarHeight(this));
        }
        // These flags are changed after the popup is shown, so update() is needed for them to take
        // effect. Not focusable means the activity keeps key input, including Back.
        bitratePopup.setClippingEnabled(false);
        bitratePopup.setFocusable(false);
        bitratePopup.setOutsideTouchable(true);
        bitratePopup.setTouchable(true);
        bitratePopup.update();
    }

    /**
     * Record and audio-capture buttons are switched together, with the same 0.6 dimming as
     * updateControlButtons.
     */
    private void setMainCaptureEnabled(boolean isEnabled) {
        if (isEnabled) {
            ivMainRecordBtn.setClickable(true);
            ivMainRecordBtn.setAlpha(1f);
            audioIcon.setClickable(true);
            audioIcon.setAlpha(1f);
        } else {
            ivMainRecordBtn.setClickable(false);
            ivMainRecordBtn.setAlpha(0.6f);
            audioIcon.setClickable(false);
            audioIcon.setAlpha(0.6f);
        }
    }

    /**
     * Same placement and touch rules as showBitratePopup, but stored in bitRatePopup, which is a
     * separate field from bitratePopup.
     */
    private void showSubPopup(View view, int popWindowHeight, TwoWayAudioAdapter audioAdapter) {
        bitRatePopup = new PopupWindow(view, mViewPager.getWidth(), popWindowHeight);
        bitRatePopup.setBackgroundDrawable(new BitmapDrawable());
        if (Build.VERSION.SDK_INT >= 24) {
            Configuration resources = getResources().getConfiguration();
            boolean isPortrait = resources.orientation == Configuration.ORIENTATION_PORTRAIT;
            if (isPortrait)
                bitRatePopup.showAsDropDown(audioToggle, 0, (int) ScreenUtils.dpToPx(this, 52.0F), Gravity.CENTER_HORIZONTAL);
            else
                bitRatePopup.showAsDropDown(fullRecordIcon, 0, (int) ScreenUtils.dpToPx(this, 52.0F), Gravity.TOP);
        } else {
            bitRatePopup.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, StringUtils.getNavigationBarHeight(this));
        }
        bitRatePopup.setClippingEnabled(false);
        bitRatePopup.setFocusable(false);
        bitRatePopup.setOutsideTouchable(true);
        bitRatePopup.setTouchable(true);
        bitRatePopup.update();
    }
}

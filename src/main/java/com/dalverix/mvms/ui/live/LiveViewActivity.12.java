package com.dalverix.mvms.ui.live;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.ViewPagerAdapter;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.task.StreamStopTask;
import com.dalverix.mvms.task.ChannelTaskManager;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.local.event.LiveItemEvent;
import com.dalverix.mvms.ui.base.BaseDrawerActivity;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.WifiUtils;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.SimpleButton;
import com.dalverix.mvms.widget.live.LiveViewItem;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live view screen: a pager of live items, a three-page bottom bar, a two-page full-screen control
 * bar and press-and-hold PTZ buttons. It also reacts to AlarmEvent posts on the main thread.
 */
public class LiveViewActivity extends BaseDrawerActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.view_pager)
    FlexibleViewPager mViewPager;

    @BindView(R.id.tv_page_guide)
    TextView mTvPageGuide;

    @BindView(R.id.tv_full_page_guide)
    TextView mTvFullPageGuide;

    @BindView(R.id.iv_full_ptz_focus_add)
    ImageView mIvFullPtzFocusAdd;

    @BindView(R.id.iv_full_ptz_focus_sub)
    ImageView mIvFullPtzFocusSub;

    @BindView(R.id.iv_full_ptz_iris_add)
    ImageView mIvFullPtzIrisAdd;

    @BindView(R.id.iv_full_ptz_iris_sub)
    ImageView mIvFullPtzIrisSub;

    @BindView(R.id.iv_full_ptz_zoom_in)
    ImageView mIvFullPtzZoomIn;

    @BindView(R.id.iv_full_ptz_zoom_out)
    ImageView mIvFullPtzZoomOut;

    @BindView(R.id.iv_ptz_focus_add)
    ImageView mIvPtzFocusAdd;

    @BindView(R.id.iv_ptz_focus_sub)
    ImageView mIvPtzFocusSub;

    @BindView(R.id.iv_ptz_iris_add)
    ImageView mIvPtzIrisAdd;

    @BindView(R.id.iv_ptz_iris_sub)
    ImageView mIvPtzIrisSub;

    @BindView(R.id.iv_ptz_zoom_in)
    ImageView mIvPtzZoomIn;

    @BindView(R.id.iv_ptz_zoom_out)
    ImageView mIvPtzZoomOut;

    @BindView(R.id.iv_left_arrow_bar)
    ImageView mIvBottomBarLeftArrow;

    @BindView(R.id.iv_right_arrow_bar)
    ImageView mIvBottomBarRightArrow;

    @BindView(R.id.iv_full_left_arrow_bar)
    ImageView mIvFullCtrBarLeftArrow;

    @BindView(R.id.iv_full_right_arrow_bar)
    ImageView mIvFullCtrBarRightArrow;

    @BindView(R.id.vp_bottom_bar)
    ViewPager mVpBottomBar;

    @BindView(R.id.vp_full_ctrl_bar)
    ViewPager mVpFullCtrlBar;

    private ImageView modeBarToggle;
    private ImageView captureButton;
    private ImageView ivMainRecordBtn;
    private ImageView ivLiveToggle;
    private ImageView audioIcon3;
    private ImageView ivMainTalkBtn;
    private ImageView ptzButton;
    private ImageView bitRateToggle;
    private ImageView alarmOutButton;
    private ImageView videoCodeToggle;
    private ImageView favoritesButton;
    private ImageView audioToggle;

    private ImageView fullCaptureButton;
    private ImageView fullRecordButton;
    private ImageView fullRecordIcon;
    private ImageView audioIcon2;
    private ImageView talkIcon;
    private ImageView audioIcon;
    private ImageView fullFisheyeButton;
    private ImageView fullAlarmOutButton;
    private ImageView fullQualityButton;
    private ImageView fullFavoritesButton;
    private ImageView fullLinkageIcon;

    private PopupWindow popupWindow;
    private SimpleButton simpleButton;
    private FrameLayout contentContainer;
    private TextView labelText;
    private TextView detailText;

    LiveViewPagerAdapter liveViewManager;

    private OrientationEventListener orientationListener;

    /**
     * Holds the last known angle in degrees. It stays 0 until the sensor gives a first reading.
     */
    private int currentOrientation;

    private MaterialDialog confirmDialog;

    private int pendingState;

    /**
     * Starts at 0 to match the pager's first page. Because onPageSelected ignores a position equal
     * to currentPage, selecting page 0 again does nothing.
     */
    int currentPage = 0;

    /**
     * -1 means no item is selected yet. The first real page change moves it to the first index of
     * that page.
     */
    private int selectedIndex = -1;

    private boolean audioListening = false;

    /**
     * -1 means unset; an AlarmEvent of type 10 puts it back to -1.
     */
    private int lastPosition = -1;

    /**
     * -1 means unset; an AlarmEvent of type 9 puts it back to -1.
     */
    private int audioChannel = -1;

    /**
     * Resets every live item that shows the given device.
     */
    public void resetDeviceItems(int devId) {
        // Every item with a matching device id is reset. The adapter is refreshed once after the
        // loop, even when nothing matched.
        for (LiveViewItem item : liveViewManager.getItems()) {
            if (item.getDataInfo().getDevId() == devId) {
                item.reset();
            }
        }
        liveViewManager.refreshItems();
    }

    @Override
    protected void setupViews() {
        initToolbar(mToolbar, true, R.string.nav_live_view);
        liveViewManager = new LiveViewPagerAdapter(this, mViewPager);
        mViewPager.setAdapter(liveViewManager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // While audioListening is set, one page change is skipped and the flag is cleared
                if (currentPage != position && !audioListening) {
                    currentPage = position;
                    // Shows a 1-based page number over the adapter count, so position 0 of 3 shows
                    // "1/3". The normal and full-screen guides are kept the same.
                    mTvPageGuide.setText((position + 1) + "/" + liveViewManager.getCount());
                    mTvFullPageGuide.setText((position + 1) + "/" + liveViewManager.getCount());
                    // Keeps the selection on the visible page. With a page size of 4 on page 2,
                    // the valid indices are 8 to 11, so a selection of 3 (or the starting -1)
                    // moves to 8.
                    if (selectedIndex < currentPage * liveViewManager.getPageSize() || selectedIndex >= (currentPage + 1) * liveViewManager.getPageSize()){
                        selectedIndex = currentPage * liveViewManager.getPageSize();
                    }
                    liveViewManager.setItemFocus(selectedIndex, true);
                    // Subscribers learn the newly focused index after the pager has changed page.
                    EventBus.getDefault().post(new LiveItemEvent(465, selectedIndex));
                    refreshPlayback();
                } else {
                    // This branch also runs when the same page is reselected, so audioListening is
                    // cleared even when no change was skipped.
                    audioListening = false;
                }
            }

        });

        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int i) {
                // -1 is OrientationEventListener.ORIENTATION_UNKNOWN, reported when the device
                // lies flat. The last known angle is kept instead of being overwritten.
                currentOrientation =  i == -1 ? currentOrientation : i;
            }
        };
        orientationListener.enable();

        LayoutInflater layoutInflater = getLayoutInflater();
        // One shared listener sends every bottom-bar and full-screen-bar button to onViewClicked.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        };
        List<View> views = new ArrayList<>();
        // Inflated without a parent so the view is not attached here; it is passed to the bar's
        // adapter below.
        View page1 = layoutInflater.inflate(R.layout.layout_live_bottom_bar_page1, null);
        modeBarToggle = (ImageView) page1.findViewById(R.id.iv_layout_operate);
        modeBarToggle.setOnClickListener(clickListener);
        captureButton = (ImageView) page1.findViewById(R.id.iv_capture_operate);
        captureButton.setOnClickListener(clickListener);
        ivMainRecordBtn = (ImageView) page1.findViewById(R.id.iv_record_operate);
        ivMainRecordBtn.setOnClickListener(clickListener);
        ivLiveToggle = (ImageView) page1.findViewById(R.id.iv_play_operate);
        ivLiveToggle.setOnClickListener(clickListener);

        View page2 = layoutInflater.inflate(R.layout.layout_live_bottom_bar_page2, null);
        audioIcon3 = (ImageView) page2.findViewById(R.id.iv_sound_operate);
        audioIcon3.setOnClickListener(clickListener);
        ivMainTalkBtn = (ImageView) page2.findViewById(R.id.iv_talk_operate);
        ivMainTalkBtn.setOnClickListener(clickListener);
        ptzButton = (ImageView) page2.findViewById(R.id.iv_ptz_operate);
        ptzButton.setOnClickListener(clickListener);
        bitRateToggle = (ImageView) page2.findViewById(R.id.iv_fisheye);
        bitRateToggle.setOnClickListener(clickListener);

        View page3 = layoutInflater.inflate(R.layout.layout_live_bottom_bar_page3, null);
        alarmOutButton = (ImageView) page3.findViewById(R.id.iv_alarm_out);
        alarmOutButton.setOnClickListener(clickListener);
        videoCodeToggle = (ImageView) page3.findViewById(R.id.iv_quality_operate);
        videoCodeToggle.setOnClickListener(clickListener);
        favoritesButton = (ImageView) page3.findViewById(R.id.iv_favorites_operate);
        favoritesButton.setOnClickListener(clickListener);
        audioToggle = (ImageView) page3.findViewById(R.id.iv_zoom_operate);
        audioToggle.setOnClickListener(clickListener);

        views.add(page1);
        views.add(page2);
        views.add(page3);
        // The arrow logic below expects exactly these three pages, at positions 0 to 2. Adding a
        // page means adding a branch there.
        mVpBottomBar.setAdapter(new ViewPagerAdapter(views));
        mVpBottomBar.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The left arrow is hidden on the first page and the right arrow on the last, so
                // each arrow points only to a page that exists.
                if (position == 0) {
                    mIvBottomBarLeftArrow.setVisibility(View.GONE);
                    mIvBottomBarRightArrow.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    mIvBottomBarLeftArrow.setVisibility(View.VISIBLE);
                    mIvBottomBarRightArrow.setVisibility(View.VISIBLE);
                } else if (position == 2){
                    mIvBottomBarLeftArrow.setVisibility(View.VISIBLE);
                    mIvBottomBarRightArrow.setVisibility(View.GONE);
                }
            }
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // A new list is used for the full-screen bar, so the bottom bar's adapter keeps its own
        // pages.
        views = new ArrayList<>();
        page1 = layoutInflater.inflate(R.layout.layout_full_ctrl_bar_page1, null);
        fullCaptureButton = (ImageView) page1.findViewById(R.id.iv_full_capture_operate);
        fullCaptureButton.setOnClickListener(clickListener);
        fullRecordButton = (ImageView) page1.findViewById(R.id.iv_full_record_operate);
        fullRecordButton.setOnClickListener(clickListener);
        fullRecordIcon = (ImageView) page1.findViewById(R.id.iv_full_play_operate);
        fullRecordIcon.setOnClickListener(clickListener);

        audioIcon2 = (ImageView) page1.findViewById(R.id.iv_full_sound_operate);
        audioIcon2.setOnClickListener(clickListener);
        talkIcon = (ImageView) page1.findViewById(R.id.iv_full_talk_operate);
        talkIcon.setOnClickListener(clickListener);
        audioIcon = (ImageView) page1.findViewById(R.id.iv_full_ptz_operate);
        audioIcon.setOnClickListener(clickListener);
        fullFisheyeButton = (ImageView) page1.findViewById(R.id.iv_full_fisheye);
        fullFisheyeButton.setOnClickListener(clickListener);

        page2 = layoutInflater.inflate(R.layout.layout_full_ctrl_bar_page2, null);
        fullAlarmOutButton = (ImageView) page2.findViewById(R.id.iv_full_alarm_out);
        fullAlarmOutButton.setOnClickListener(clickListener);
        fullQualityButton = (ImageView) page2.findViewById(R.id.iv_full_quality_operate);
        fullQualityButton.setOnClickListener(clickListener);
        fullFavoritesButton = (ImageView) page2.findViewById(R.id.iv_full_favorites_operate);
        fullFavoritesButton.setOnClickListener(clickListener);
        fullLinkageIcon = (ImageView) page2.findViewById(R.id.iv_full_zoom_operate);
        fullLinkageIcon.setOnClickListener(clickListener);

        views.add(page1);
        views.add(page2);
        mVpFullCtrlBar.setAdapter(new ViewPagerAdapter(views));
        mVpFullCtrlBar.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Two pages only: the left arrow shows on page 1 and the right arrow on page 0.
                if (position == 0) {
                    mIvFullCtrBarLeftArrow.setVisibility(View.GONE);
                    mIvFullCtrBarRightArrow.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    mIvFullCtrBarLeftArrow.setVisibility(View.VISIBLE);
                    mIvFullCtrBarRightArrow.setVisibility(View.GONE);
                }
            }
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The normal and full-screen PTZ buttons all share one touch listener, which handles both
        // press and release.
        mIvPtzZoomIn.setOnTouchListener(ptzTouchListener);
        mIvPtzZoomOut.setOnTouchListener(ptzTouchListener);
        mIvPtzFocusAdd.setOnTouchListener(ptzTouchListener);
        mIvPtzFocusSub.setOnTouchListener(ptzTouchListener);
        mIvPtzIrisAdd.setOnTouchListener(ptzTouchListener);
        mIvPtzIrisSub.setOnTouchListener(ptzTouchListener);

        mIvFullPtzZoomIn.setOnTouchListener(ptzTouchListener);
        mIvFullPtzZoomOut.setOnTouchListener(ptzTouchListener);
        mIvFullPtzFocusAdd.setOnTouchListener(ptzTouchListener);
        mIvFullPtzFocusSub.setOnTouchListener(ptzTouchListener);
        mIvFullPtzIrisAdd.setOnTouchListener(ptzTouchListener);
        mIvFullPtzIrisSub.setOnTouchListener(ptzTouchListener);

        // The version check runs only in the pro build.
        if (AppUtils.isProVersion()) {
            checkAppVersion();
        }
    }

    /**
     * Delivered on the main thread, so view and dialog calls here run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmEvent alarmEvent) {
        switch(alarmEvent.eventType) {
            case 4:
                closeDrawer();
                break;
            case 2:
                // With no network, each stream is stopped and flagged as failed. With a network,
                // all live streams are restarted.
                if (WifiUtils.getNetworkState(this).equals("disconnect")) {
                    LogUtils.debug("[LiveViewActivity] network change, disconnect stream for no network");
                    // Streams are touched only while live play is switched on.
                    if (ivLiveToggle.isSelected()) {
                        for (LiveViewItem item : liveViewManager.getItems()) {
                            // Items without valid data have no stream to stop.
                            if (!item.isDataValid()) {
                                continue;
                            }
                            // Each valid item is flagged with error 100 and has reconnect turned
                            // off before a stop task for its device, channel and slot is queued.
                            item.setPlayStreamErr(100);
                            item.reconnectAfterError(false);
                            ChannelTaskManager.getInstance().execute(new StreamStopTask(item.getDataInfo().getDevId(), item.getDataInfo().getChanId(), item.getIndex()));
                        }
                    }
                } else {
                    LogUtils.debug("[LiveViewActivity] network change, reconnect stream");
                    if (ivLiveToggle.isSelected()) {
                        // All live streams are stopped first, then offline devices are handled.
                        stopAllLive();
                        stopOfflineDevices();
                    }
                }
                break;
            case 3:
                // The warning appears only while the reminder setting is on. Pressing Yes turns it
                // off, so later events show nothing.
                if (AppSettings.isNetworkReminder()){
                    // The dialog is built once and reused. It cannot be cancelled, so the user
                    // must choose Yes or No.
                    if (confirmDialog == null){
                        confirmDialog = new MaterialDialog.Builder(this)
                                .title(getString(R.string.warning))
                                .content(getString(R.string.live_net_mobile_warning))
                                .cancelable(false)
                                .positiveText(R.string.yes)
                                .negativeText(R.string.no)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                        AppSettings.setNetworkReminder(false);
                                    }
                                })
                                .build();
                    }
                    confirmDialog.show();
                }
                break;
            case 5:
                stopChannelsAndReset();
                break;
            case 8:
                audioListening = false;
                break;
            case 9:
                audioChannel = -1;
                break;
            case 10:
                lastPosition = -1;
                break;
            default:
                break;
        }
    }

}

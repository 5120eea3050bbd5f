/*
 * Shows a pull-to-refresh tree of devices and channels for choosing cameras to play in the live
 * view, and returns the choice to the caller through setResult. launch starts the activity for a
 * result with the current camera list and a fromAdd flag. initData reads these back and builds the
 * adapter, and initEvents asks DeviceMagDao to load the list, which the adapter receives in
 * onResult. EventBus events, registered in onResume, update the play-button count, redraw the tree
 * and end a running refresh. In fromAdd mode one channel is returned; otherwise the whole selected
 * list is returned.
 */
package com.dalverix.mvms.ui.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dl7.recycler.entity.MultiItemEntity;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.ChannelTreeAdapter;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.bean.LiveViewInfo;
import com.dalverix.mvms.local.event.AlarmEvent;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.event.DeviceEvent;
import com.dalverix.mvms.routerview.ResultCallback;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity passes itself to DeviceMagDao.getDeviceListForLiveView, and the tree items are
 * handed to the adapter in onResult.
 */
public class LiveChannelActivity extends BaseActivity implements ResultCallback<List<MultiItemEntity>>
{

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rv_device_list)
    RecyclerView mRvDeviceList;
    @BindView(R.id.refresh_header)
    ClassicsHeader mRefreshHeader;
    @BindView(R.id.refresh_Layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_play)
    TextView mTvPlay;
    private ChannelTreeAdapter channelManager;
    /**
     * Cameras already in the live view, taken from the launch bundle; null when the intent carries
     * no bundle.
     */
    private List<LiveViewInfo> cameraList;
    /**
     * True when the caller wants a single channel added. It switches the adapter to single
     * selection and makes playSelectedChannels return one LiveViewInfo instead of a list.
     */
    private boolean fromAdd = false;

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_live_channel;
    }

    @Override
    protected void initViews()
    {
    }

    @Override
    protected void initEvents()
    {
        // Count given to the adapter and to the play-button label; it stays 0 when there is no
        // camera list.
        int checkedCount = 0;
        if (cameraList != null && cameraList.size() > 0)
        {
            // With a non-empty camera list, the DAO returns how many channels it counted as
            // checked. Otherwise the other overload is called with true, and its result is not
            // kept.
            checkedCount = DeviceMagDao.getDeviceListForLiveView(this, cameraList, fromAdd);
        }
        else
        {
            DeviceMagDao.getDeviceListForLiveView(this, true);
        }
        // adding a single channel starts with no channel counted
        if (fromAdd)
        {
            checkedCount = 0;
        }
        // channelManager is created in initData, so initData must already have run when this line
        // executes.
        channelManager.setSingleSelect(checkedCount, fromAdd);
        updatePlayButton(checkedCount);
    }

    @Override
    protected void initData()
    {
        // When the bundle is absent, cameraList is set to null and fromAdd keeps its default of
        // false.
        if (getIntent().getBundleExtra("CameraFromLiveViewBundle") == null)
        {
            cameraList = null;
        }
        else
        {
            cameraList = getIntent().getBundleExtra("CameraFromLiveViewBundle").getParcelableArrayList("LiveCameraList");
            // A missing LiveFromAdd key reads as false, the same as launching for multi-channel
            // play.
            fromAdd = getIntent().getBundleExtra("CameraFromLiveViewBundle").getBoolean("LiveFromAdd", false);
        }
        setToolbarTitleRes(mToolbar, true, R.string.channel_list);
        channelManager = new ChannelTreeAdapter();
        com.dl7.recycler.helper.RecyclerViewHelper.initRecyclerViewV(this, mRvDeviceList, true, channelManager);
        channelManager.bindToRecyclerView(mRvDeviceList);
        // A pull-down gesture calls startRefresh. The refresh is ended by finishRefresh in the
        // DeviceEvent and CloudEvent handlers, or in onPause.
        mRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshLayout)
            {
                startRefresh();
            }
        });
    }

    @OnClick(R.id.tv_play)
    public void onViewClicked()
    {
        LogUtils.debug("[LiveChannelActivity] play click");

        // Taps that StringUtils.isFastClick rejects are dropped before any result is built.
        if (StringUtils.isFastClick())
        {
            return;
        }

        playSelectedChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AlarmEvent alarmEvent)
    {
        // Only event type 7 is handled, and its value is shown as the channel count on the play
        // button; for example, a value of 0 disables the button.
        if (alarmEvent.eventType == 7)
        {
            updatePlayButton(alarmEvent.value);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeviceEvent deviceEvent)
    {
        // Types 1, 2, 3 and 8 redraw the whole tree, and type 2 also resets the device's
        // information action type to 0. Type 10 ends a running pull-to-refresh as successful. Any
        // other type is ignored.
        switch (deviceEvent.eventType)
        {
            case 1:
            case 3:
            case 8:
                channelManager.notifyDataSetChanged();
                break;
            case 2:
                channelManager.notifyDataSetChanged();
                deviceEvent.device.setGetDeviceInformationActionType(0);
                break;
            case 10:
                LogUtils.debug("[LiveChannelActivity] [CPT] handle refresh end");
                mRefreshLayout.finishRefresh(true);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent cloudEvent)
    {
        // Only event type 16 is handled. For any ret other than -11 and -10, the refresh continues
        // with refreshAllDevices, the call startRefresh makes when no user is logged in. For those
        // two codes, the refresh ends at once and CloudHelper shows the error.
        if (cloudEvent.eventType == 16)
        {
            if (cloudEvent.responseInfo.getRet() != -11
                    && cloudEvent.responseInfo.getRet() != -10)
            {
                DeviceHelper.getInstance().refreshAllDevices();
            }
            else
            {
                mRefreshLayout.finishRefresh(true);
                CloudHelper.getInstance().showErrorMessage(this, cloudEvent.responseInfo);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // On pause, finishRefresh(true) runs only when isRefreshing() holds. The event handlers use the same finishRefresh(true) call
        // to end a refresh.
        if (mRefreshLayout.isRefreshing())
        {
            mRefreshLayout.finishRefresh(true);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The isRegistered check keeps repeated onResume calls from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
    }

    private void playSelectedChannels()
    {
        // An empty selection only shows a toast; no result is set and the activity stays open.
        ArrayList<LiveViewInfo> selectedInfos = channelManager.getLiveViewInfoList();
        if (selectedInfos.size() == 0)
        {
            ToastUtils.showToastById(R.string.live_no_device_play);
        }
        else
        {
            Intent intentResult = new Intent();
            Bundle bundle = new Bundle();
            if (fromAdd)
            {
                LogUtils.debug("[LiveChannelActivity] play single");
                // In fromAdd mode, a null first channel shows a toast, releases the selection and
                // redraws the tree; the activity stays open.
                if (channelManager.getFirstLiveViewInfo() == null)
                {
                    ToastUtils.showToastById(R.string.live_no_device_play);
                    channelManager.releaseSelectedChannels();
                    channelManager.notifyDataSetChanged();
                    return;
                }
                // Both branches store under ResultKeyChannel, but one stores a single Parcelable
                // and the other an ArrayList. The caller must read it according to the fromAdd
                // value it passed to launch.
                bundle.putParcelable("ResultKeyChannel", channelManager.getFirstLiveViewInfo());
            }
            else
            {
                LogUtils.debug("[LiveChannelActivity] play multi, sum = " + selectedInfos.size());
                bundle.putParcelableArrayList("ResultKeyChannel", selectedInfos);
            }
            intentResult.putExtra("ResultLiveViewAddBundle", bundle);
            setResult(RESULT_OK, intentResult);
            finish();
        }
    }

    private void startRefresh()
    {
        LogUtils.debug("[LiveChannelActivity] [CPT] handle refresh start");
        //修改header text
        mRefreshHeader.setLastUpdateText(getString(R.string.channel_update_device));
        // A logged-in user goes through CloudHelper.syncAll(0), and the CloudEvent type 16 handler
        // may then call refreshAllDevices. Otherwise the devices are refreshed directly.
        if (UserInfoMagDao.isLogin())
        {
            CloudHelper.getInstance().syncAll(0);
        }
        else
        {
            DeviceHelper.getInstance().refreshAllDevices();
        }
    }

    private void updatePlayButton(int channelNumber)
    {
        // The button is disabled only at zero. The label is the channel_play text with the count
        // in parentheses, for example that text followed by (3) for three channels.
        mTvPlay.setEnabled(channelNumber == 0 ? false : true);
        mTvPlay.setText(getString(R.string.channel_play) + "(" + channelNumber + ")");
    }

    /**
     * The bundle keys written here must match those read in initData. The result comes back under
     * ResultLiveViewAddBundle with RESULT_OK.
     */
    public static void launch(Activity activity, int reqCode, ArrayList<LiveViewInfo> list, boolean isFromAdd)
    {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, LiveChannelActivity.class);
        bundle.putBoolean("LiveFromAdd", isFromAdd);
        bundle.putParcelableArrayList("LiveCameraList", list);
        intent.putExtra("CameraFromLiveViewBundle", bundle);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onResult(List<MultiItemEntity> listItems)
    {
        // An empty item list turns off pull-to-refresh and hides the refresh layout. The adapter
        // is still given the empty list.
        if (listItems.size() == 0)
        {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setVisibility(View.INVISIBLE);
        }
        channelManager.setNewData(listItems);
        // The group states are updated after setNewData, so they are computed on the items just
        // set.
        channelManager.updateLocalGroupStates();
        channelManager.updateCloudGroupStates();
    }
}

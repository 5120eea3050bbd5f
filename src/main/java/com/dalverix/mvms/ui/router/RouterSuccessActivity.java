/*
 * Final setup screen with one button that leads to RouterActivity: if the application holds a
 * RouterActivity it is first told to open its device list, then RouterActivity is started. This is
 * the same exit showAccessDevices takes when no devices are found.
 */
package com.dalverix.mvms.ui.router;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;

public class RouterSuccessActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.btn_go)
    Button mBtGo;

    /**
     * Launches the screen with a plain intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RouterSuccessActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_router_success;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.nav_remote_maintenance);
    }

    @Override
    protected void initEvents() {

    }

    @OnClick(R.id.btn_go)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_go:
                // getRouterActivity may return null, in which case only the start call runs.
                RouterActivity activity = DalverixApplication.getRouterActivity();
                if (activity != null) {
                    activity.openDeviceList();
                }
                RouterActivity.start(this);
                break;
        }
    }
}

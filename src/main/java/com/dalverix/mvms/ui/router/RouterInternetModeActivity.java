/*
 * Lets the user choose between SIM and WAN internet access for the router, highlights the chosen
 * tile and sends the choice when Next is pressed. The choice lives in selectedMode, which is reset
 * to SIM on each resume and changed by tile taps, and updateModeViews redraws both tiles from it.
 * Next shows a modal wait dialog and calls RouterTasks.setLinkFailoverInfo with the mode. The
 * result arrives through showPortInfo, which closes the dialog and either reports a failure or
 * opens the settings screen for the chosen mode. Skip and Cancel leave the flow without sending
 * anything.
 */
package com.dalverix.mvms.ui.router;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.table.RouterResponseInfo;
import com.dalverix.mvms.routerview.RouterPortView;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.RouterTasks;
import com.dalverix.mvms.utils.ToastUtils;

public class RouterInternetModeActivity extends BaseActivity implements RouterPortView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.fl_sim)
    FrameLayout mFlSim;
    @BindView(R.id.tv_sim)
    TextView mTvSim;
    @BindView(R.id.iv_sim)
    ImageView mIvSim;
    @BindView(R.id.fl_wan)
    FrameLayout mFlWan;
    @BindView(R.id.tv_wan)
    TextView mTvWan;
    @BindView(R.id.iv_wan)
    ImageView mIvWan;
    @BindView(R.id.btn_next)
    Button mBtNext;
    @BindView(R.id.btn_cancel)
    Button mBtCancel;

    /**
     * Built on first use and then reused. Dismissing it does not discard it, so later requests
     * show the same instance.
     */
    private MaterialDialog waitDialog;
    // 0 sim; 1 wan
    private int selectedMode;

    public static void start(Context context) {
        Intent intent = new Intent(context, RouterInternetModeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_router_internet_mode;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.network_settings);
    }

    /**
     * Each of the three properties flips between the two tiles, so exactly one tile looks
     * selected. Any value other than 0 is drawn as WAN.
     */
    private void updateModeViews() {
        mFlSim.setBackgroundResource(selectedMode == 0 ? R.drawable.layer_router_blue_round_border : R.drawable.layer_gray_round);
        mTvSim.setTextColor(selectedMode == 0 ? getResources().getColor(R.color.router_blue) : getResources().getColor(R.color.gray));
        mIvSim.setImageResource(selectedMode == 0 ? R.drawable.ic_router_select : R.drawable.ic_router_no_select);

        mFlWan.setBackgroundResource(selectedMode == 0 ? R.drawable.layer_gray_round : R.drawable.layer_router_blue_round_border);
        mTvWan.setTextColor(selectedMode != 0 ? getResources().getColor(R.color.router_blue) : getResources().getColor(R.color.gray));
        mIvWan.setImageResource(selectedMode == 0 ? R.drawable.ic_router_no_select : R.drawable.ic_router_select);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen from a later step always starts again from SIM rather than
        // from the last choice.
        selectedMode = 0;
        updateModeViews();
    }

    @OnClick({R.id.tv_skip, R.id.fl_sim, R.id.fl_wan, R.id.btn_next, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                RouterSuccessActivity.start(this);
                break;
            case R.id.fl_sim:
                selectedMode = 0;
                updateModeViews();
                break;
            case R.id.fl_wan:
                selectedMode = 1;
                updateModeViews();
                break;
            case R.id.btn_next:
                showWaitDialog();
                RouterTasks.setLinkFailoverInfo(this, selectedMode);
                break;
            case R.id.btn_cancel:
                RouterActivity.start(this);
                break;
        }
    }

    @Override
    public void showPortInfo(RouterResponseInfo result) {
        dismissWaitDialog();
        // A negative ret means the request failed. The user stays here with the same selection and
        // can press Next again.
        if (result.getRet() < 0)
            ToastUtils.showToastById(R.string.failed_to_send_request);
        else {
            // selectedMode is read when the response arrives; for example, 1 opens the WAN
            // settings screen.
            if (selectedMode == 0)
                RouterSimSettingActivity.start(this);
            else
                RouterWanSettingActivity.start(this);
        }
    }

    private void showWaitDialog() {
        if (waitDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            // Touches outside the dialog do not close it, which keeps the tiles and Next out of
            // reach while the request runs.
            builder.canceledOnTouchOutside(false);
            waitDialog = builder.show();
        } else {
            waitDialog.show();
        }
    }

    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }
}

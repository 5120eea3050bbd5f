/*
 * Lets the user change the account's name in two network round trips, both answered through
 * CloudEvents on the EventBus. The save menu item checks the text locally, shows a progress dialog
 * and asks CloudHelper for users matching the name. The lookup result either stops with a toast or
 * sends the change request while keeping the dialog up. The change result then clears local data
 * and routes to the login screen, or shows the error.
 */
package com.dalverix.mvms.ui.personinfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.login.LoginActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.StringUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NicknameActivity extends BaseSwipeBackActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_user_name)
    CleanEditText mEtUsername;
    /**
     * Shared by both request steps: shown once before the lookup and dismissed only when a step
     * ends the flow.
     */
    private MaterialDialog progressDialog;

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if (null == progressDialog) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content(R.string.update_wait);
            builder.progress(true, 0);
            builder.cancelable(false);
            progressDialog = builder.show();
        } else {
            progressDialog.show();
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, NicknameActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the device_edit menu; onOptionsItemSelected acts only on its menu_save item.
        getMenuInflater().inflate(R.menu.device_edit, menu);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloudEvent cloudEvent) {
        // The case number tells which request a response belongs to, as named in the comments
        // below; other event types fall to default and are ignored.
        switch (cloudEvent.eventType) {
            // result of the user lookup for the entered name
            case 9:
                if (cloudEvent.responseInfo.getRet() == 0) {
                    UserInfo userInfo = UserInfoMagDao.getUserInfo();
                    // The stored nickname defaults to an empty string when no UserInfo is saved.
                    String nickname = "";
                    if (null != userInfo) {
                        nickname = userInfo.getNickname();
                    }
                    // If the field has no text when the answer arrives, the flow stops silently
                    // after closing the dialog.
                    if (null == mEtUsername.getText()) {
                        dismissProgressDialog();
                        return;
                    } else if (cloudEvent.responseInfo.getLastDataArr().size() <= 0 && !mEtUsername.getText().toString().equals(nickname)) {
                        dismissProgressDialog();
                        ToastUtils.showToastById(R.string.username_already_exists);
                    } else {
                        // The name is read from the field again here, when the lookup answer
                        // arrives, rather than kept from request time; the dialog stays open until
                        // the change result in case 10 dismisses it.
                        CloudHelper.getInstance().changeNickname(mEtUsername.getText().toString());
                    }
                    break;
                } else {
                    dismissProgressDialog();
                    CloudHelper.getInstance().showErrorMessage(this, cloudEvent.responseInfo);
                    break;
                }
            // result of the nickname change request
            case 10:
                if (cloudEvent.responseInfo.getRet() == 0) {
                    dismissProgressDialog();
                    // Local data is cleared before the dialog appears, so it does not depend on
                    // the user tapping OK.
                    CloudHelper.getInstance().clearLocalData();
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title(R.string.warning);
                    builder.content(R.string.account_infomation_has_changed);
                    builder.cancelable(false);
                    builder.positiveText(R.string.ok);
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            // With CLEAR_TOP, LiveViewActivity closes whatever sits above it if it
                            // is already in the task, and LoginActivity is then opened on top as
                            // the visible screen.
                            Intent recreateIntent = new Intent(NicknameActivity.this,
                                    LiveViewActivity.class);
                            recreateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(recreateIntent);
                            Intent intent = new Intent(NicknameActivity.this,
                                    LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                    builder.show();
                    break;
                } else {
                    dismissProgressDialog();
                    CloudHelper.getInstance().showErrorMessage(this, cloudEvent.responseInfo);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            InputMethodUtils.hideKeyboard(this);
            // Checks stop at the first failure: empty text first, then anything
            // StringUtils.isAlphanumeric rejects. Every path for menu_save returns true, so the
            // click counts as handled whether or not a request is sent.
            if (null == mEtUsername.getText() || TextUtils.isEmpty(mEtUsername.getText())) {
                ToastUtils.showToastById(R.string.username_can_not_empty);
                return true;
            } else if (!StringUtils.isAlphanumeric(mEtUsername.getText().toString())) {
                ToastUtils.showToastById(R.string.only_numbers_and_letters_allowed);
                return true;
            } else {
                showProgressDialog();
                CloudHelper.getInstance().getUsers(mEtUsername.getText().toString());
                return true;
            }
        }
        // Any other item goes to the superclass handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_nickname;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on each resume only if not already registered, since EventBus
        // rejects a duplicate register call.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.username);
    }
}

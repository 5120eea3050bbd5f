/*
 * Hosts one sharing screen. Its fields and save behaviour depend on an edit type passed through
 * start() together with a ShareDeviceInfo: sharing a device with other users, editing an already
 * shared device, or handling a device applied for. initData shows or hides the field groups, fills
 * the spinners from DeviceMagDao and GroupInfoMagDao, and loads the expiry into a Calendar that
 * the date picker edits. The save menu runs submit, which validates the fields and calls
 * CloudHelper. Replies arrive later as CloudEvent posts on EventBus, registered in onResume and
 * handled on the main thread, which hide the progress dialogs and show the outcome. Sharing checks
 * the entered names with getUsers first, may drop reported users after confirmation, and then
 * sends the share request.
 */
package com.dalverix.mvms.ui.sharing;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.DAO.GroupInfoMagDao;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.event.CloudEvent;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.local.table.GroupInfo;
import com.dalverix.mvms.local.table.ShareDeviceInfo;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.CloudHelper;
import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.DateUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desc 共享设置界面 分享给他人、设备共享、申请共享分显示不同界面
 */
public class ShareDeviceEditActivity extends BaseActivity {
    /**
     * Keys of the extras written by start() and read back in initData; the ShareDeviceInfo travels
     * inside a nested Bundle under EDIT_SHARE_DEVICE_KEY_BUNDLE rather than directly on the
     * Intent.
     */
    private static final String EDIT_TYPE_KEY = "EditTypeKey";
    private static final String EDIT_SHARE_DEVICE_KEY_BUNDLE = "EditDeviceKeyBundle";
    private static final String EDIT_SHARE_DEVICE_KEY = "EditDeviceKey";

    /**
     * Edit types that pick the layout in initData and the branch taken in submit; an unknown value
     * gets the TYPE_SHARED_DEVICE layout through the default label of the switch.
     */
    private static final int TYPE_SHARE = 1; // 分享给他人
    private static final int TYPE_APPLY_SHARE_DEVICE = 2; // 申请分享设备
    private static final int TYPE_SHARED_DEVICE = 3; // 已共享设备

    /**
     * Read once in initData, defaulting to TYPE_SHARE when the extra is absent.
     */
    private int editType;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.fl_name)
    FrameLayout mFlName;
    @BindView(R.id.fl_share_to)
    FrameLayout mFlShareTo;
    @BindView(R.id.fl_share_from)
    FrameLayout mFlShareFrom;
    @BindView(R.id.fl_password)
    FrameLayout mFlPassword;
    @BindView(R.id.fl_group)
    FrameLayout mFlGroup;
    @BindView(R.id.fl_tip)
    FrameLayout mFlTip;

    @BindView(R.id.btn_tip)
    ImageView mIvTip;
    @BindView(R.id.btn_eye_pwd)
    ImageView mIvEyePwd;

    @BindView(R.id.et_share_to)
    CleanEditText mEtShareTo;
    @BindView(R.id.et_share_from)
    CleanEditText mEtShareFrom;
    @BindView(R.id.et_device_name)
    CleanEditText mEtDeviceName;
    @BindView(R.id.sp_user_level)
    NiceSpinner mSpUserLevel;
    @BindView(R.id.tv_expiration_time)
    TextView mTvExpireTime;
    @BindView(R.id.et_password)
    CleanEditText mEtPassword;
    @BindView(R.id.sp_group)
    NiceSpinner mSpGroup;

    /**
     * Record being shared or edited; it stays null when the extras lack it, and initData then
     * stops before any view is set up. In the sharing branch its expiry is rewritten in place
     * before it is displayed.
     */
    private ShareDeviceInfo shareDeviceInfo = null;
    /**
     * Holds the expiry being edited, in the device's default time zone: seeded from the record in
     * initData, changed by the date picker, and read back in submit and shareDevice. It is null
     * until initData gets past its early returns.
     */
    private Calendar calendar;
    /**
     * Progress dialogs are built lazily and reused; hide() keeps the instance for the next show(),
     * and onDestroy dismisses both.
     */
    private MaterialDialog shareDialog;
    /**
     * Labels backing mSpUserLevel in the same order, so a spinner index maps straight back to the
     * label that is sent to the cloud.
     */
    private List<String> userLevels;
    /**
     * Recipients parsed in submit; entries the cloud lists are removed after the user confirms,
     * and its size is compared with the cloud's lists when the results are worded.
     */
    private List<String> shareToUsers;
    /**
     * List taken from the reply handled in case 21, kept until the action type 2 branch of case 22
     * words the result message from it.
     */
    private ArrayList<String> invalidUsers;
    private MaterialDialog saveDialog;


    /**
     * type should be one of the TYPE_ constants; the record is put as a Parcelable into its own
     * Bundle, which initData unpacks in the same two steps.
     */
    public static void start(Context context, int type, ShareDeviceInfo shareDeviceInfo) {
        Intent starter = new Intent(context, ShareDeviceEditActivity.class);
        starter.putExtra(EDIT_TYPE_KEY, type);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EDIT_SHARE_DEVICE_KEY, shareDeviceInfo);
        starter.putExtra(EDIT_SHARE_DEVICE_KEY_BUNDLE, bundle);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_share_device_edit;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.sharing_information);
        editType = getIntent().getIntExtra(EDIT_TYPE_KEY, TYPE_SHARE);
        Bundle bundle = getIntent().getBundleExtra(EDIT_SHARE_DEVICE_KEY_BUNDLE);
        // A missing bundle or record leaves the layout's default visibility and empty spinners.
        if (bundle == null) {
            return;
        }
        shareDeviceInfo = bundle.getParcelable(EDIT_SHARE_DEVICE_KEY);
        if (shareDeviceInfo == null) {
            return;
        }
        // The spinners must be filled before the switch, because the branches select indices in
        // them and read userLevels.
        loadSpinnerData();
        calendar = new GregorianCalendar();
        switch (editType) {
            case TYPE_SHARE:
                mFlName.setVisibility(View.GONE);
                mFlShareTo.setVisibility(View.VISIBLE);
                mIvTip.setVisibility(View.VISIBLE);
                mFlShareFrom.setVisibility(View.GONE);
                mFlPassword.setVisibility(View.VISIBLE);
                mFlGroup.setVisibility(View.GONE);
                // Expiry strings are parsed as a double and then truncated to milliseconds. The
                // new share defaults to about a month past the record's expiry: 31 days (31 ×
                // 86,400,000 = 2,678,400,000 ms) when the expiry falls in a 31-day month,
                // otherwise 30 days (2,592,000,000 ms). For example, an expiry on the 10th of a
                // 31-day month at 15:20 moves ahead to the 10th of the next month at 15:20.
                calendar.setTimeInMillis((long) Double.parseDouble(shareDeviceInfo.getExpires()));
                // 31天数
                if (calendar.get(Calendar.MONTH) == Calendar.JANUARY
                        || calendar.get(Calendar.MONTH) == Calendar.MARCH
                        || calendar.get(Calendar.MONTH) == Calendar.MAY
                        || calendar.get(Calendar.MONTH) == Calendar.JULY
                        || calendar.get(Calendar.MONTH) == Calendar.AUGUST
                        || calendar.get(Calendar.MONTH) == Calendar.OCTOBER
                        || calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    calendar.setTimeInMillis((long) Double.parseDouble(shareDeviceInfo.getExpires()) + 2678400000l);
                } else {
                    calendar.setTimeInMillis((long) Double.parseDouble(shareDeviceInfo.getExpires()) + 2592000000l);
                }
                // Clearing the time fields snaps the default to the start of that day, so the
                // example above becomes 00:00:00.000. The rounded value is written back into the
                // record so that the label and calendar agree.
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                shareDeviceInfo.setExpires(String.valueOf(calendar.getTimeInMillis()));
                mTvExpireTime.setText(DateUtils.formatDateTimeSlash((long) Double.parseDouble(shareDeviceInfo.getExpires())));
                break;
            case TYPE_SHARED_DEVICE:
            default:
                mFlName.setVisibility(View.VISIBLE);
                mFlShareTo.setVisibility(View.VISIBLE);
                mIvTip.setVisibility(View.GONE);
                mFlShareFrom.setVisibility(View.GONE);
                mFlPassword.setVisibility(View.VISIBLE);
                mFlGroup.setVisibility(View.GONE);
                // For an existing share the fields are filled from the record, and the name and
                // recipient are locked, because submit only writes the password, level and expiry
                // back for this type.
                mEtDeviceName.setText(shareDeviceInfo.getDeviceName());
                mEtShareTo.setText(shareDeviceInfo.getTouser());
                mEtPassword.setText(shareDeviceInfo.getSharePwd());
                mTvExpireTime.setText(DateUtils.formatDateTimeSlash((long) Double.parseDouble(shareDeviceInfo.getExpires())));
                calendar.setTimeInMillis((long) Double.parseDouble(shareDeviceInfo.getExpires()));
                // 已共享信息设置为不可编辑
                mEtDeviceName.setEnabled(false);
                mEtDeviceName.setTextColor(Color.LTGRAY);
                mEtDeviceName.setFocusable(false);
                mEtShareTo.setEnabled(false);
                mEtShareTo.setTextColor(Color.LTGRAY);
                mEtShareTo.setFocusable(false);
                // Selects the label equal to the record's getDeviceUserOps; when no label matches,
                // index 0 is shown and would be saved. Example: labels [a, b, c] with a stored b
                // select index 1.
                int index = -1;
                for (int i = 0; i < userLevels.size(); i++) {
                    String level = userLevels.get(i);
                    if (shareDeviceInfo.getDeviceUserOps().equals(level)) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    mSpUserLevel.setSelectedIndex(0);
                } else {
                    mSpUserLevel.setSelectedIndex(index);
                }
                break;
            case TYPE_APPLY_SHARE_DEVICE:
                mFlName.setVisibility(View.VISIBLE);
                mFlShareTo.setVisibility(View.GONE);
                mFlShareFrom.setVisibility(View.VISIBLE);
                mFlPassword.setVisibility(View.GONE);
                mFlGroup.setVisibility(View.VISIBLE);
                // For this type the name and group are saved, while the level and expiry are shown
                // read-only.
                mEtDeviceName.setText(shareDeviceInfo.getDeviceName());
                mEtShareFrom.setText(shareDeviceInfo.getShareFrom());
                mTvExpireTime.setText(DateUtils.formatDateTimeSlash((long) Double.parseDouble(shareDeviceInfo.getExpires())));
                calendar.setTimeInMillis((long) Double.parseDouble(shareDeviceInfo.getExpires()));

                // Spinner entry 0 is the default group added in loadSpinnerData, so group i of
                // GroupInfoMagDao.getGroupList() sits at spinner index i + 1. An unmatched group
                // id selects the default entry.
                int groupIndex = -1;
                for (int i = 0; i < GroupInfoMagDao.getGroupList().size(); i++) {
                    GroupInfo groupInfo = GroupInfoMagDao.getGroupList().get(i);
                    if (shareDeviceInfo.getSharedGroupId().equals(groupInfo.getGroupId())) {
                        groupIndex = i;
                        break;
                    }
                }
                if (groupIndex == -1) {
                    mSpGroup.setSelectedIndex(0);
                } else {
                    mSpGroup.setSelectedIndex(groupIndex + 1);
                }
                // 申请共享设备信息设置为不可编辑
                mEtShareFrom.setEnabled(false);
                mEtShareFrom.setTextColor(Color.LTGRAY);
                mEtShareFrom.setFocusable(false);
                mSpUserLevel.setEnabled(false);
                mSpUserLevel.setTextColor(Color.LTGRAY);
                mSpUserLevel.setFocusable(false);
                // The level spinner only shows the stored label as text, and it is disabled with
                // its arrow hidden, since submit saves no level for this type.
                mSpUserLevel.setText(shareDeviceInfo.getDeviceUserOps());
                mSpUserLevel.hideArrow();
                mTvExpireTime.setEnabled(false);
                mTvExpireTime.setTextColor(Color.LTGRAY);
                mTvExpireTime.setFocusable(false);
                break;
        }
    }

    /**
     * Handles the expiry picker, the password visibility toggle and the tip panel toggle.
     */
    @OnClick({R.id.tv_expiration_time, R.id.btn_eye_pwd, R.id.btn_tip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_expiration_time:
                showTimePicker(mTvExpireTime);
                break;
            case R.id.btn_eye_pwd:
                // The icon's selected state tracks whether the password is shown in plain text;
                // changing the input type can move the cursor, so it is put back at the end of the
                // text.
                mIvEyePwd.setSelected(!mIvEyePwd.isSelected());
                if (mIvEyePwd.isSelected()) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                if (mEtPassword.getText() != null) {
                    mEtPassword.setSelection(mEtPassword.getText().length());
                }
                break;
            case R.id.btn_tip:
                mFlTip.setVisibility(mFlTip.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item inflated from R.menu.device_edit runs submit; every other item falls
        // through to the base class.
        if (item.getItemId() == R.id.menu_save) {
            LogUtils.debug("[ShareDeviceEditActivity] click menu save");
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.device_edit, menu);
        return true;
    }

    /**
     * Validates the fields for the current type and stops at the first failure with a toast, then
     * starts that type's cloud request, whose outcome arrives later in onEventMainThread. The
     * keyboard is hidden first.
     */
    private void submit() {
        InputMethodUtils.hideKeyboard(this);
        if ((editType == TYPE_APPLY_SHARE_DEVICE || editType == TYPE_SHARED_DEVICE)
                && TextUtils.isEmpty(mEtDeviceName.getText())) {
            ToastUtils.showToastById(R.string.device_name_cannot_empty);
            // 名称不可为空
            return;
        }
        if (editType == TYPE_SHARE && TextUtils.isEmpty(mEtShareTo.getText())) {
            // 分享用户不能为空
            ToastUtils.showToastById(R.string.enter_at_least_one_user);
            return;
        }
        if (editType == TYPE_SHARE || editType == TYPE_SHARED_DEVICE) {
            if (TextUtils.isEmpty(mEtPassword.getText())) {
                // 密码不能为空
                ToastUtils.showToastById(R.string.password_can_not_empty);
                return;
            }
            // The check runs on the label text, not on calendar: the text is parsed back to
            // seconds and compared in milliseconds with the current clock.
            String sExpiration = mTvExpireTime.getText().toString();
            if (DateUtils.parseToUnixSeconds(sExpiration) * 1000L < (System.currentTimeMillis())) {
                // 过期时间必须是当前时间之后
                ToastUtils.showToastById(R.string.expiration_must_be_later_curent_time);
                return;
            }
        }
        if (editType == TYPE_SHARE) {
            if (mEtShareTo.getText() == null) {
                return;
            }
            String strShareToUsers = mEtShareTo.getText().toString();
            if (TextUtils.isEmpty(strShareToUsers)) {
                return;
            }
            // Input is normalised before splitting: one trailing ';' is dropped and full-width '；'
            // separators become ';'. For example 'a；b;' becomes 'a;b' and splits into [a, b]; more
            // than five entries are rejected with a toast.
            if (strShareToUsers.charAt(strShareToUsers.length() - 1) == ';') {
                strShareToUsers = strShareToUsers.substring(0, strShareToUsers.length() - 1);
            }
            strShareToUsers = strShareToUsers.replace("；", ";");
            shareToUsers = new ArrayList<>(Arrays.asList(strShareToUsers.split(";")));
            if (shareToUsers.size() == 0) {
                // 请输入至少一个用户
                ToastUtils.showToastById(R.string.enter_at_least_one_user);
                return;
            }
            if (shareToUsers.size() > 5) {
                ToastUtils.showToast(getString(R.string.maximum_sharing_number) + "5");
                return;
            }
            // The share dialog stays up while getUsers runs on the normalised string rather than
            // on the list. Case 9 of onEventMainThread is the branch that compares a returned list
            // with shareToUsers and hides this dialog.
            showShareDialog();
            CloudHelper.getInstance().getUsers(strShareToUsers);
        } else if (editType == TYPE_APPLY_SHARE_DEVICE) {
            // The edited name and the chosen group are written into the record before
            // updateShareDevice. Spinner index 0 keeps the default id string, and index i from 1
            // upward maps to group i − 1. The upper bound check keeps the lookup inside the
            // current group list.
            showSaveDialog();
            if (mEtDeviceName.getText() != null) {
                shareDeviceInfo.setDeviceName(mEtDeviceName.getText().toString());
            }
            String groupId = getString(R.string.ms_default);
            if (mSpGroup.getSelectedIndex() != 0
                    && mSpGroup.getSelectedIndex() <= GroupInfoMagDao.getGroupList().size()) {
                groupId = GroupInfoMagDao.getGroupList().get(mSpGroup.getSelectedIndex() - 1).getGroupId();
            }
            shareDeviceInfo.setSharedGroupId(groupId);
            CloudHelper.getInstance().updateShareDevice(shareDeviceInfo);
        } else if (editType == TYPE_SHARED_DEVICE) {
            // The picker's calendar, the selected level label and the password overwrite the
            // record before it is uploaded; the save dialog stays up until a reply hides it.
            showSaveDialog();
            shareDeviceInfo.setExpires(String.valueOf(calendar.getTimeInMillis()));
            shareDeviceInfo.setDeviceUserOps(userLevels.get(mSpUserLevel.getSelectedIndex()));
            if (mEtPassword.getText() != null) {
                shareDeviceInfo.setSharePwd(mEtPassword.getText().toString());
            }
            // 上传信息并保存
            CloudHelper.getInstance().updateShareDevice(shareDeviceInfo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers only when not yet registered, because EventBus rejects a second registration
        // of the same subscriber and onResume runs on every return to the screen.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing rather than hiding releases the dialog windows tied to this activity before
        // it goes away.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CloudEvent event) {
        switch (event.eventType) {
            // 用户信息存在情况
            case 9:
                // With a zero getRet, getLastDataArr holds the entered users the code reports as
                // not existing. An empty list goes straight to shareDevice, with the share dialog
                // still shown.
                if (event.responseInfo.getRet() == 0) {
                    if (event.responseInfo.getLastDataArr().size() > 0) {
                        hideShareDialog();
                        // When the list is as long as shareToUsers, every entry is treated as
                        // missing: the single or plural message is shown and nothing is shared.
                        if (shareToUsers.size() == event.responseInfo.getLastDataArr().size()) {
                            if (shareToUsers.size() == 1) {
                                ToastUtils.showToastById(R.string.user_does_not_exist);
                            } else {
                                ToastUtils.showToastById(R.string.all_user_not_exist);
                            }
                            return;
                        }
                        // Builds the quoted name list for the warning: [x, y] yields "x; y" with
                        // the quotes around the whole list, and [x] yields just "x".
                        StringBuilder jsonArr = new StringBuilder();
                        for (int i = 0; i < event.responseInfo.getLastDataArr().size(); i++) {
                            String userString = event.responseInfo.getLastDataArr().get(i);
                            if (i == 0) {
                                jsonArr = new StringBuilder("\"" + userString);
                            } else {
                                jsonArr.append("; ").append(userString);
                            }
                            if (i == (event.responseInfo.getLastDataArr().size() - 1)) {
                                jsonArr.append("\"");
                            }
                        }
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(ShareDeviceEditActivity.this);
                        builder.title(getString(R.string.warning));
                        builder.content(getString(R.string.the_user) + jsonArr + getString(R.string.not_exist_and_ignore));
                        builder.canceledOnTouchOutside(false);
                        builder.positiveText(R.string.yes);
                        builder.negativeText(R.string.no);
                        // Confirming drops the listed users from shareToUsers, reopens the share
                        // dialog and shares with getLastMessage as the user list. Declining only
                        // closes the warning, so nothing is sent and the share dialog stays
                        // hidden.
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                for (String user : event.responseInfo.getLastDataArr()) {
                                    shareToUsers.remove(user);
                                }
                                showShareDialog();
                                shareDevice(event.responseInfo.getLastMessage());
                            }
                        });
                        builder.show();
                    } else {
                        shareDevice(event.responseInfo.getLastMessage());
                    }
                } else {
                    hideShareDialog();
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case 21:
                if (event.responseInfo.getRet() == 0) {
                    // Keeps this reply's list for the result message, then calls
                    // syncShareDevices(2); the share dialog stays open until the action type 2
                    // branch of case 22 hides it.
                    invalidUsers = event.responseInfo.getLastDataArr();
                    CloudHelper.getInstance().syncShareDevices(2);
                } else {
                    hideShareDialog();
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            case 22:
                // Action type 3 hides the save dialog and reports save_success; action type 2
                // hides the share dialog and reports the sharing outcome. Both finish the activity
                // when OK is pressed.
                switch (event.responseInfo.getActionType()) {
                    case 3:
                        hideSaveDialog();
                        MaterialDialog.Builder builder2 = new MaterialDialog.Builder(ShareDeviceEditActivity.this);
                        builder2.title(getString(R.string.warning));
                        builder2.content(R.string.save_success);
                        builder2.canceledOnTouchOutside(false);
                        builder2.positiveText(R.string.ok);
                        builder2.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        });
                        builder2.show();
                        break;
                    case 2:
                        hideShareDialog();
                        // Choosing the message: with no list from case 21 it stays plain success;
                        // an empty list shows failure; a list shorter than shareToUsers shows
                        // success followed by its names, so [x, y] gives 'x, y'; a list as long or
                        // longer keeps plain success.
                        String dialogText = getString(R.string.share_successfully);
                        if (invalidUsers != null) {
                            if (invalidUsers.size() == 0) {
                                dialogText = getString(R.string.failed_to_share_device);
                            } else if (invalidUsers.size() < shareToUsers.size()) {
                                StringBuilder result = new StringBuilder();
                                for (int i = 0; i < invalidUsers.size(); i++) {
                                    String user = invalidUsers.get(i);
                                    if (i == 0) {
                                        result = new StringBuilder(user);
                                    } else {
                                        result.append(", ").append(user);
                                    }
                                }
                                dialogText = getString(R.string.share_successfully_colon) + result.toString();
                            }
                        }
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(ShareDeviceEditActivity.this);
                        builder.title(getString(R.string.warning));
                        builder.content(dialogText);
                        builder.canceledOnTouchOutside(false);
                        builder.positiveText(R.string.ok);
                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        });
                        builder.show();
                        break;
                }
                break;
            case 23:
                // On success syncShareDevices(3) follows, and the save dialog stays up until the
                // action type 3 branch of case 22 hides it.
                if (event.responseInfo.getRet() == 0) {
                    CloudHelper.getInstance().syncShareDevices(3);
                } else {
                    hideSaveDialog();
                    CloudHelper.getInstance().showErrorMessage(this, event.responseInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Desc 隐藏正在保存提示框
     */
    private void hideSaveDialog() {
        // hide() keeps the dialog for reuse by showSaveDialog; the call does nothing if the dialog
        // was never built.
        if (saveDialog != null) {
            saveDialog.hide();
        }
    }

    /**
     * @Desc 隐藏正在分享对话框
     */
    private void hideShareDialog() {
        // Same as hideSaveDialog, for the dialog reused by showShareDialog.
        if (shareDialog != null) {
            shareDialog.hide();
        }
    }

    /**
     * @Desc 分享用户权限或申请共享设备组的loadSpinnerData
     */
    private void loadSpinnerData() {
        // User levels come from the device's ';'-separated user list, looked up by the record's
        // registration code. A missing device or an empty list falls back to the admin label, and
        // so does a list such as ";" that splits into no entries, so the spinner always has an
        // index 0.
        Device device = DeviceMagDao.getDevice(shareDeviceInfo.getRegistCode());
        if (device != null && !TextUtils.isEmpty(device.getUserList())) {
            userLevels = new ArrayList<>(Arrays.asList(device.getUserList().split(";")));
            if(userLevels.size() == 0) {
                userLevels.add(getString(R.string.ms_admin));
            }
        } else {
            userLevels = new ArrayList<>();
            userLevels.add(getString(R.string.ms_admin));
        }
        mSpUserLevel.attachDataSource(userLevels);
        // The group spinner is filled only for the apply type: the default label comes first, then
        // each group name in GroupInfoMagDao order, matching the index + 1 mapping used in
        // initData and submit.
        if (editType == TYPE_APPLY_SHARE_DEVICE) {
            List<String> groups = new ArrayList<>();
            groups.add(getString(R.string.ms_default));
            for (GroupInfo groupInfo : GroupInfoMagDao.getGroupList()) {
                groups.add(groupInfo.getGroupName());
            }
            mSpGroup.attachDataSource(groups);
        }
    }

    /**
     * @Desc 保存信息对话框
     */
    private void showSaveDialog() {
        // Built once with an indeterminate progress bar and outside touches ignored, then shown
        // again on later calls.
        if (saveDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(ShareDeviceEditActivity.this);
            builder.content(R.string.save);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            saveDialog = builder.show();
        } else {
            saveDialog.show();
        }
    }

    /**
     * @Desc 正在分享对话框
     */
    private void showShareDialog() {
        // Same pattern as showSaveDialog, with the share label.
        if (shareDialog == null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(ShareDeviceEditActivity.this);
            builder.content(R.string.share);
            builder.progress(true, 0);
            builder.canceledOnTouchOutside(false);
            shareDialog = builder.show();
        } else {
            shareDialog.show();
        }
    }

    /**
     * @Desc 选择日期
     */
    private void showTimePicker(View view) {
        // Opens a date-and-time picker. The selection is stored in calendar with its milliseconds
        // cleared and shown in the expiry label, which submit parses for its future-time check.
        com.bigkoo.pickerview.builder.TimePickerBuilder builder = new com.bigkoo.pickerview.builder.TimePickerBuilder(this,
                new com.bigkoo.pickerview.listener.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendarSelect = Calendar.getInstance();
                calendarSelect.set(Calendar.MILLISECOND, 0);
                calendar.setTimeInMillis(date.getTime());
                calendar.set(Calendar.MILLISECOND, 0);
                mTvExpireTime.setText(DateUtils.formatDateTimeSlash(date.getTime()));
            }
        });
        builder.setLayoutRes(R.layout.layout_pickview_time, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
            }
        });
        builder.isDialog(true);
        builder.setContentTextSize(18);
        builder.setOutSideCancelable(true);
        // Presets the picker to the current expiry, so calendar must already have been set by
        // initData.
        builder.setDate(calendar);
        builder.isCyclic(false);
        builder.setLabel("", "", "", "", "", "");
        // All six columns, from year to second, are shown; every column except the year wraps
        // around, and the empty labels leave the units unlabelled.
        builder.setCyclic(false, true, true, true, true, true);
        builder.setType(new boolean[]{true, true, true, true, true, true});
        builder.isCenterLabel(true);
        builder.build().show(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mSpUserLevel.popupWindow != null && mSpUserLevel.popupWindow.isShowing()) {
            mSpUserLevel.dismissDropDown();
        }
        if (mSpGroup.popupWindow != null && mSpGroup.popupWindow.isShowing()) {
            mSpGroup.dismissDropDown();
        }
    }

    /**
     * @Desc 分享给他人
     */
    public void shareDevice(String userList) {
        if (shareToUsers.size() == 0) {
            hideShareDialog();
            ToastUtils.showToastById(R.string.all_user_not_exist);
        }
        // Builds a new record for the share: expiry from calendar, level from the spinner, the
        // typed password, the owner and registration code of the source record, the local user's
        // nickname as sender (empty when no user info is stored), group "Default", and userList as
        // the recipients.
        String timeString = String.valueOf(calendar.getTimeInMillis());
        String name = shareDeviceInfo.getDeviceName();
        String userLevel = userLevels.get(mSpUserLevel.getSelectedIndex());
        String userName = shareDeviceInfo.getOwner();
        String registCode = shareDeviceInfo.getRegistCode();
        UserInfo userInfo = UserInfoMagDao.getUserInfo();
        String shareFrom = "";
        if (userInfo != null) {
            shareFrom = userInfo.getNickname();
        }
        String password = "";
        if (mEtPassword.getText() != null) {
            password = mEtPassword.getText().toString();
        }
        String groupId = "Default";
        // This local variable shadows the field, so the screen's own record keeps its values; the
        // empty strings and the 0 fill constructor slots this screen does not set.
        ShareDeviceInfo shareDeviceInfo = new ShareDeviceInfo(
                timeString,
                registCode,
                name,
                "",
                userLevel,
                password,
                "",
                groupId,
                userName,
                shareFrom,
                "",
                userList,
                "",
                "",
                0);
        CloudHelper.getInstance().shareDevice(shareDeviceInfo);
    }

}

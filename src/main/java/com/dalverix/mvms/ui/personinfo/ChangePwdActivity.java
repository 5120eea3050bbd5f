/*
 * First step of changing the password: the user re-enters the current password, which is compared
 * with the one in the locally stored user info before ChangePwdConfirmActivity opens. The next
 * button's text color follows whether the field is empty, and the eye button switches the field
 * between masked and visible text.
 */
package com.dalverix.mvms.ui.personinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.table.UserInfo;
import com.dalverix.mvms.ui.base.BaseSwipeBackActivity;
import com.dalverix.mvms.utils.InputMethodUtils;
import com.dalverix.mvms.utils.ToastUtils;
import com.dalverix.mvms.widget.CleanEditText;

public class ChangePwdActivity extends BaseSwipeBackActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initData() {

    }

    /**
     * Starts this screen; it takes no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * Drops focus from the focused view when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != getCurrentFocus()) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {
        setToolbarTitleRes(mToolbar, true, R.string.change_password);
        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Light gray while the field is empty and black once it has text. Only the color
                // changes; the button stays clickable, and onViewClicked checks for empty input
                // itself.
                if (TextUtils.isEmpty(mEtPassword.getText())) {
                    mBtnNext.setTextColor(Color.LTGRAY);
                } else {
                    mBtnNext.setTextColor(Color.BLACK);
                }
            }
        });
    }

    @OnClick({R.id.btn_eye_pwd, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_eye_pwd:
                // The eye icon's selected state records the current mode: selected means the text
                // is visible.
                mIvEyePwd.setSelected(!mIvEyePwd.isSelected());
                if (mIvEyePwd.isSelected()) {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor after the last character once the input type has changed.
                if (null != mEtPassword.getText()) {
                    mEtPassword.setSelection(mEtPassword.getText().length());
                }
                break;
            case R.id.btn_next:
                InputMethodUtils.hideKeyboard(this);
                // Empty input does nothing, with no message shown.
                if (null == mEtPassword.getText() || TextUtils.isEmpty(mEtPassword.getText())) {
                    return;
                }
                UserInfo user = UserInfoMagDao.getUserInfo();
                String lastPassword = "";
                if (user != null) {
                    lastPassword = user.getPassword();
                }
                // On a match the field is cleared before moving on, so coming back shows it empty;
                // a mismatch only shows the invalid-password toast.
                if (lastPassword.equals(mEtPassword.getText().toString())) {
                    mEtPassword.setText("");
                    ChangePwdConfirmActivity.launch(this);
                } else {
                    ToastUtils.showToastById(R.string.invalid_password);
                }

                break;
        }
    }

    /**
     * Set by ChangePwdActivity_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.et_password)
    CleanEditText mEtPassword;
    @BindView(R.id.btn_eye_pwd)
    ImageView mIvEyePwd;
    @BindView(R.id.btn_next)
    Button mBtnNext;

}

/*
 * Lets the user choose between original and resized images and stores the choice as a boolean in
 * AppSettings: original means true, resize means false. The stored value preselects the matching
 * radio button, and every later change is written back through the radio group's listener.
 */
package com.dalverix.mvms.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseActivity;
import com.dalverix.mvms.utils.AppSettings;

public class ImageRatioActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rb_resize)
    AppCompatRadioButton mRbResize;
    @BindView(R.id.rb_original)
    AppCompatRadioButton mRbOriginal;
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    /**
     * Launcher used by other screens; the intent carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ImageRatioActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_image_ratio;
    }

    @Override
    protected void initData() {
        setToolbarTitleRes(mToolbar, true, R.string.image_ratio);
        // The listener is attached before the initial check, so when check changes the selection
        // it also reaches onRatioChanged and writes back the value just read.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                onRatioChanged(checkedId);
            }
        });
        mRadioGroup.check((AppSettings.isImageRatio() ? mRbOriginal : mRbResize).getId());
    }

    /**
     * IDs that match neither button, such as -1 after the selection is cleared, leave the setting
     * untouched.
     */
    private void onRatioChanged(int checkedId) {
        if (checkedId == mRbOriginal.getId()) {
            AppSettings.setImageRatio(true);
        } else if (checkedId == mRbResize.getId()) {
            AppSettings.setImageRatio(false);
        }
    }

    @Override
    protected void initEvents() {

    }
}

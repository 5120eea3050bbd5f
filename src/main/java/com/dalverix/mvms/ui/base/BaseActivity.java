/*
 * Base for screens that share lifecycle handling through the activity list in DalverixApplication
 * and the default EventBus. onResume shows the password screen when the lock applies. It also
 * unregisters every other tracked activity from the bus, so that among those activities only the
 * resumed screen can keep receiving events. onDestroy, and under some conditions onStop, remove
 * this screen's own registration. Toolbar helpers place the title in a custom view when the layout
 * has one.
 */
package com.dalverix.mvms.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.dalverix.mvms.DalverixApplication;
import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.setting.PasswordInputActivity;
import com.dalverix.mvms.utils.AppSettings;
import com.dalverix.mvms.utils.AppUtils;
import com.dalverix.mvms.utils.LogUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Base screen: sets the layout, binds views, runs initViews, initData and initEvents in that
 * order, then tracks the activity in DalverixApplication.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements LifecycleBindable {

    /**
     * setContentView uses this before ButterKnife binds, so the init hooks of subclasses can rely
     * on bound views.
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initEvents();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
        initViews();
        initData();
        initEvents();

        // The list filled here is the one onResume reads through getOtherActivities; onDestroy
        // removes the entry again.
        DalverixApplication.addActivity(this);
        LogUtils.debugWithContext(this, null);
    }

    @Override
    protected void onDestroy() {
        // Subclasses are not required to register, so unregistering only happens after this check.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        DalverixApplication.removeActivity(this);
        LogUtils.debugWithContext(this, null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        // Check local password status
        if( !"PasswordInputActivity".equals(getClass().getSimpleName())
                && AppSettings.isLocked() && AppSettings.isPwdProtectionOn()) {
            // SplashActivity is also left out of the lock prompt; the value 2 is passed through
            // unchanged.
            if( !"SplashActivity".equals(getClass().getSimpleName()) ) {
                PasswordInputActivity.start(this, 2);
            }
        }

        // Every other tracked activity is unregistered, so events go only to the screen now in
        // front.
        for (Activity e : DalverixApplication.getOtherActivities(this)) {
            if (EventBus.getDefault().isRegistered(e)) {
                EventBus.getDefault().unregister(e);
            }
        }
        LogUtils.debugWithContext(this, null);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters only when the app is not running and this is not the top activity; otherwise
        // the registration survives until onDestroy.
        if( !AppUtils.isAppRunning(this) && !AppUtils.isTopActivity(this)) { // Not running in the background
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        LogUtils.debugWithContext(this, null);
    }

    /**
     * Exposes RxLifecycle's binding through LifecycleBindable, so code that only holds that
     * interface can end its streams with this screen.
     */
    @Override
    public <T> LifecycleTransformer<T> bindLifecycle() {
        return bindToLifecycle();
    }


    protected void setToolbarTitleRes(Toolbar toolbar, boolean isShowBack, int titleResId) {
        setupToolbar(toolbar, isShowBack, getString(titleResId));
    }

    /**
     * Must run before any getSupportActionBar use, because setSupportActionBar installs the action
     * bar that the calls below rely on.
     */
    protected void setupToolbar(Toolbar toolbar, boolean isShowBack, String title) {
        setSupportActionBar(toolbar);
        TextView tvTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // If the layout has a toolbar_title view, the title goes there and the built-in title is
        // hidden to avoid showing it twice.
        if( tvTitle != null) {
            tvTitle.setText(title);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else {
            toolbar.setTitle(title);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(isShowBack);
    }
}

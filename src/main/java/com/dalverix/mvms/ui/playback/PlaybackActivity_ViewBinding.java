/*
 * Looks up the playback screen's views in a source view, stores them on the activity, and wires
 * four of them to one click listener; unbind reverses both steps. The constructor's lookups depend
 * on the base binding having run first. unbind is meant to be called once, after which the
 * activity's view fields are null and the four views no longer call back into it.
 */
package com.dalverix.mvms.ui.playback;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;
import com.dalverix.mvms.widget.FlexibleViewPager;
import com.dalverix.mvms.widget.playback.PlayTimeBar;

/**
 * Binds the playback views on top of the drawer bindings and routes the playback bar's taps to
 * onViewClicked. unbind() clears this class's fields and listeners, then the drawer's.
 */
public class PlaybackActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
    private PlaybackActivity target;

    /**
     * Keeps the view that carries the listener so unbind can detach it, since the activity's own
     * field is cleared separately.
     */
    private View viewPlayPause;

    private View viewSpeed;

    private View viewSplit;

    private View viewSearch;

    @UiThread
    public PlaybackActivity_ViewBinding(final PlaybackActivity target, View source) {
        // The base binding runs first, so its views are set before these fields.
        super(target, source);

        this.target = target;

        // A single debouncing listener is shared by all four views, and it passes the tapped view
        // to onViewClicked, which must tell them apart.
        DebouncingOnClickListener click = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        // ButterKnife's required lookups throw if the id is absent from source or the view is not
        // of the requested type.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", FlexibleViewPager.class);
        target.mPlayTimeBar = Utils.findRequiredViewAsType(source, R.id.play_time_bar, "field 'mPlayTimeBar'", PlayTimeBar.class);
        View view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'mIvPlayPause' and method 'onViewClicked'");
        target.mIvPlayPause = Utils.castView(view, R.id.iv_play_pause, "field 'mIvPlayPause'", ImageView.class);
        viewPlayPause = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.tv_speed, "field 'mTvSpeed' and method 'onViewClicked'");
        target.mTvSpeed = Utils.castView(view, R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
        viewSpeed = view;
        view.setOnClickListener(click);
        view = Utils.findRequiredView(source, R.id.iv_split, "field 'mIvSplit' and method 'onViewClicked'");
        target.mIvSplit = Utils.castView(view, R.id.iv_split, "field 'mIvSplit'", ImageView.class);
        viewSplit = view;
        view.setOnClickListener(click);
        // The search view has no field on the activity, so only its listener is bound and unbind
        // has nothing to null on the target for it.
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        viewSearch = view;
        view.setOnClickListener(click);
    }

    @Override
    public void unbind() {
        PlaybackActivity target = this.target;
        // A second unbind throws here, before the base unbind is reached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target before anything else is what lets the check above reject a repeated call.
        this.target = null;

        target.mToolbar = null;
        target.mViewPager = null;
        target.mPlayTimeBar = null;
        target.mIvPlayPause = null;
        target.mTvSpeed = null;
        target.mIvSplit = null;

        // Each listener is removed before its reference is dropped, so these views stop forwarding
        // taps to the activity.
        viewPlayPause.setOnClickListener(null);
        viewPlayPause = null;
        viewSpeed.setOnClickListener(null);
        viewSpeed = null;
        viewSplit.setOnClickListener(null);
        viewSplit = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;

        // The drawer bindings are cleared last, after this class's own.
        super.unbind();
    }
}

/*
 * Connects the player screen's annotated fields and click handler to its layout. The constructor
 * finds each view by id, assigns the fields, and installs one shared debouncing listener on the
 * four buttons, each click going to onViewClicked. unbind undoes this once: it clears the target,
 * nulls the fields and removes the listeners; a second call throws.
 */
package com.dalverix.mvms.ui.fileManager;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.gl.FileManagerPlayView;

/**
 * Binds the player's views and sends clicks on its four buttons to onViewClicked.
 */
public class RecordPlayerActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which doubles as the already-cleared marker.
     */
    private RecordPlayerActivity target;

    /** Kept so unbind can remove the click listeners, which hold the activity. */
    private View viewSlow;
    private View viewPlayPause;
    private View viewFast;
    private View viewSnapshot;

    @UiThread
    public RecordPlayerActivity_ViewBinding(final RecordPlayerActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type, naming the field
        // in the message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mPlayView = Utils.findRequiredViewAsType(source, R.id.play_view, "field 'mPlayView'", FileManagerPlayView.class);
        target.mTvCurTime = Utils.findRequiredViewAsType(source, R.id.tv_cur_time, "field 'mTvCurTime'", TextView.class);
        target.mSbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'mSbProgress'", SeekBar.class);
        target.mTvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'mTvDuration'", TextView.class);
        target.mTvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'mTvSpeed'", TextView.class);
        // One listener serves all four buttons; onViewClicked tells them apart by view id.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        };
        viewSlow = Utils.findRequiredView(source, R.id.iv_slow, "method 'onViewClicked'");
        viewSlow.setOnClickListener(listener);
        // Play/pause is both a field and a click target, so it is found once as a View, cast for
        // the field and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'mIvPlayPause' and method 'onViewClicked'");
        target.mIvPlayPause = Utils.castView(view, R.id.iv_play_pause, "field 'mIvPlayPause'", ImageView.class);
        viewPlayPause = view;
        viewPlayPause.setOnClickListener(listener);
        viewFast = Utils.findRequiredView(source, R.id.iv_fast, "method 'onViewClicked'");
        viewFast.setOnClickListener(listener);
        viewSnapshot = Utils.findRequiredView(source, R.id.iv_snapshot, "method 'onViewClicked'");
        viewSnapshot.setOnClickListener(listener);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordPlayerActivity target = this.target;
        // A second unbind fails loudly instead of nulling fields of an activity that may be bound
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mPlayView = null;
        target.mTvCurTime = null;
        target.mSbProgress = null;
        target.mTvDuration = null;
        target.mIvPlayPause = null;
        target.mTvSpeed = null;

        // Removing listeners cuts the path from the views back to the activity through the
        // listener's captured target.
        viewSlow.setOnClickListener(null);
        viewSlow = null;
        viewPlayPause.setOnClickListener(null);
        viewPlayPause = null;
        viewFast.setOnClickListener(null);
        viewFast = null;
        viewSnapshot.setOnClickListener(null);
        viewSnapshot = null;
    }
}

/*
 * Binds the router screen's toolbar, bottom navigation bar and view pager from the layout into
 * RouterActivity's fields, on top of the bindings the parent binding class sets up. unbind clears
 * those fields and then hands the rest to the parent.
 */
package com.dalverix.mvms.ui.router;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.base.BaseDrawerActivity_ViewBinding;
import com.dalverix.mvms.widget.navigationbar.NavitationLayout;

public class RouterActivity_ViewBinding extends BaseDrawerActivity_ViewBinding {
    private RouterActivity target;

    @UiThread
    public RouterActivity_ViewBinding(RouterActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent from the layout or the view is not of
        // the given class; the quoted text names the field in that error.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.navitationLayout = Utils.findRequiredViewAsType(source, R.id.bar, "field 'navitationLayout'", NavitationLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        RouterActivity target = this.target;
        // target is nulled on the first unbind, so a second call fails here rather than clearing
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.navitationLayout = null;
        target.viewPager = null;

        // The parent's unbind runs last, after this class's own fields are cleared, so it releases
        // the drawer bindings it set up in its constructor.
        super.unbind();
    }
}

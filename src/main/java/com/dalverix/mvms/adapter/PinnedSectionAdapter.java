package com.dalverix.mvms.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dl7.recycler.a_2;
import com.dl7.recycler.b_2;
import com.dl7.recycler.e.c_2;

import java.util.List;

public abstract class PinnedSectionAdapter<T extends c_2> extends a_2<T, b_2> {

    /**
     * initItemLayouts runs from this constructor, before subclass field initializers. Overrides
     * must not rely on subclass fields.
     */
    public PinnedSectionAdapter(List<T> data) {
        super(data);
        initItemLayouts();
    }

    protected abstract void initItemLayouts();

    @Override
    public void u(b_2 holder) {
        super.u(holder);
        // Pass the same 2 here and in o below; the two calls must stay equal.
        com.oushangfeng.pinnedsectionitemdecoration.d.b_2.b(holder, this, 2);
    }

    @Override
    public void o(RecyclerView recyclerView) {
        super.o(recyclerView);
        com.oushangfeng.pinnedsectionitemdecoration.d.b_2.a(recyclerView, this, 2);
    }

}

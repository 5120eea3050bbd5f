package com.dalverix.mvms.adapter.item;

import com.dl7.recycler.e.c_2;

public class TextItem implements c_2 {
    /**
     * The text is fixed at construction and has no setter.
     */
    private String text;

    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int d() {
        return 0;
    }
}

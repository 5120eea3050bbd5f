/*
 * Carries the edit-mode selection state as one of four codes from 400 to 403, read and changed
 * through a getter and a setter.
 */
package com.dalverix.mvms.local.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 编辑模式下的选中状态
 */
public final class EditEvent {

    /**
     * This default applies only to the no-argument constructor, because the field initializer runs
     * before a constructor body and the one-argument constructor then overwrites it.
     */
    public int checkStatus = CHECK_INVALID;

    public static final int CHECK_INVALID   = 400;
    public static final int CHECK_NONE      = 401;
    public static final int CHECK_SOME      = 402;
    public static final int CHECK_ALL       = 403;

    /**
     * Source-only, restricted to parameters and carrying no value list, so the compiler accepts
     * any int where it appears.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    public @interface CheckStatus{}

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(@CheckStatus int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public EditEvent(@CheckStatus int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public EditEvent() {
    }
}

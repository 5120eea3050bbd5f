/*
 * Stand-in for Huawei HMS Core's ApiException, which no registry here serves: a failed HMS call.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}

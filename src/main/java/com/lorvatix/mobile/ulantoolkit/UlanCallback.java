/*
 * Receives an operation's outcome: either a typed result or a CodeException.
 */
package com.lorvatix.mobile.ulantoolkit;

import com.lorvatix.mobile.ulantoolkit.common.CodeException;

public interface UlanCallback<T> {


    void onResult(T result);

    void onError(CodeException ce);
}

/*
 * Declares a one-method callback, cancelPush, which takes a single boolean flag.
 */
package com.valteTo.aaqlain.firebase;

public interface PushCancellation {
    void cancelPush(boolean showFragment);
}

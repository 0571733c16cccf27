package com.lanvevio.valteTo.firebase;

/**
 * Declares one callback, cancelPush, which receives a boolean cancel flag from its caller.
 */
public interface PushCancellation {
    void cancelPush(boolean cancel);
}

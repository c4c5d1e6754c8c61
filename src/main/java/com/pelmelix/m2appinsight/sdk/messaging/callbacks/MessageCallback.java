package com.pelmelix.m2appinsight.sdk.messaging.callbacks;

import android.os.Message;

/**
 * Listener for the messages that the initial setup service sends back to the controller (104
 * progress, 105 setup complete, 106 low storage).
 */
public interface MessageCallback {

    void onMessage(Message message);
}

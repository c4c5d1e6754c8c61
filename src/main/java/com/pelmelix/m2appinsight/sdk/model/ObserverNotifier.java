package com.pelmelix.m2appinsight.sdk.model;

/**
 * Posted by postNotification from a thread other than the main one; notifies the model's
 * observers on the handler's thread.
 */
class ObserverNotifier implements Runnable {

    final SdkModel model;
    final Object arg;

    ObserverNotifier(SdkModel model, Object arg) {
        this.model = model;
        this.arg = arg;
    }

    @Override
    public void run() {
        model.notifyChanged(arg);
    }
}

/*
 * Sends a topic through its TopicSender, either with a weak wrapper of its own LifecycleCallback,
 * bound through getCallback, or with a caller-supplied callback passed directly.
 */
package com.ralvitec.assess.framework.presenter;

import com.ralvitec.assess.framework.dispatch.TopicSender;

public class PageLoader {
    private TopicSender requester = new TopicSender();
    private final LifecycleCallback<Object> callback = new LifecycleCallback<>();

    public void loadPage(String topic) {
        requester.sendTopic(callback.asWeak(), topic);
    }

    public void loadPage(String topic, Callback callback) {
        requester.sendTopic(callback, topic);
    }

    public LifecycleCallback<Object> getCallback() {
        return callback;
    }

}

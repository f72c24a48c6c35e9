/*
 * Base callback that holds one listener and one tag for its subclasses to use when they report
 * results; both are fixed at construction.
 */
package com.ralvitec.assess.service.net.callback;

/**
 * 返回类型和Listener类型泛型化
 *
 */
public abstract class TaggedCallback<T, F, L> extends com.lzy.okhttputils.callback.AbsCallback<T> {
    private L listener;
    private F tag;

    public TaggedCallback(L listener, F tag) {
        this.listener = listener;
        this.tag = tag;
    }

    public L getListener() {
        return listener != null ? listener : null;
    }

    public F getTag() {
        return tag;
    }
}

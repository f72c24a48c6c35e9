package com.ralvitec.assess.framework.listener;

/**
 * Listener interface with one method that receives an updated integer count.
 */
public interface OnCountChangeListener {
    void onCountChanged(int count);
}

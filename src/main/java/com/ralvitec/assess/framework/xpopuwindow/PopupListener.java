/*
 * Notified when the popup finishes showing, and of the selected position on close.
 */
package com.ralvitec.assess.framework.xpopuwindow;

public interface PopupListener {
    void onShown();

    void onItemSelected(int pos);
}

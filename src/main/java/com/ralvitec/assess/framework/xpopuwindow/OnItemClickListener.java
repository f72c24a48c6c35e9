/*
 * Callback reporting a clicked row's position together with its item.
 */
package com.ralvitec.assess.framework.xpopuwindow;

public interface OnItemClickListener {
    void onItemClick(int position, ItemNameable itemNameable);
}

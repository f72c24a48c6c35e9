/*
 * Supplies the text that popup list rows display for any item.
 */
package com.ralvitec.assess.framework.xpopuwindow;

public interface ItemNameable {
    String getItemName();
}

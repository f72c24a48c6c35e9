/*
 * Parent that the list views find among their ancestors on attach and register with.
 */
package com.ralvitec.assess.framework.xrefresh;

public interface XRefreshContainer {
    void unregisterChild();
    void registerChild(XRefreshView child);
}

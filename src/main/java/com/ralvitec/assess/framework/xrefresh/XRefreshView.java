/*
 * List views that register with an enclosing XRefreshContainer and release it again.
 */
package com.ralvitec.assess.framework.xrefresh;

public interface XRefreshView {

    void attachToContainer(XRefreshView xChild);

    void detachFromContainer();
}

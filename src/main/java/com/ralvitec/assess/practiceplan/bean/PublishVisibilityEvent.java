/*
 * Event carrying a visibility setting as an int, 0 unless set.
 */
package com.ralvitec.assess.practiceplan.bean;

import com.ralvitec.assess.bean.babypadBean.BaseEvent;

public class PublishVisibilityEvent extends BaseEvent {

    public int visible = 0;
}

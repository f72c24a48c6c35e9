/*
 * Event type that adds no fields of its own to BaseEvent.
 */
package com.ralvitec.assess.practiceplan.bean;

import com.ralvitec.assess.bean.babypadBean.BaseEvent;

public class UploadEvent extends BaseEvent {
}

/*
 * Declares an event type that adds nothing to BaseEvent and inherits all its behavior.
 */
package com.ralvitec.assess.practiceplan.event;

import com.ralvitec.assess.bean.babypadBean.BaseEvent;

public class PracticePlanEvent extends BaseEvent {
}

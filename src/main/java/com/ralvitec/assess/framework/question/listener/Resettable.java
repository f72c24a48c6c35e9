/*
 * Declares one no-argument reset method for implementers to define.
 */
package com.ralvitec.assess.framework.question.listener;

public interface Resettable {
    void reset();
}

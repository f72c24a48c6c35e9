package com.ralvitec.assess.sports.constants;

/**
 * Sport question types, as sent in question_type: 1000 is a choice question, 1100 a free-input one.
 */
public class SportsConstants {
    public static final int QUESTION_TYPE_INPUT = 1100;
    public static final int QUESTION_TYPE_CHOICE = 1000;
}

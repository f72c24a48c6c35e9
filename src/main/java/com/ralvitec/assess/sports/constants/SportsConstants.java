package com.ralvitec.assess.sports.constants;

/**
 * Shared default limit and offset; every reader of these constants gets the same values.
 */
public class SportsConstants {
    public static final int DEFAULT_LIMIT = 0x44C;
    public static final int DEFAULT_OFFSET = 0x3E8;
}

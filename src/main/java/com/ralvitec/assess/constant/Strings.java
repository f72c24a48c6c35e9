package com.ralvitec.assess.constant;

/**
 * Shared constants of the teaching-plan screens.
 */
public final class Strings {

    /** Label of the "no filter" entry of the week and ability popups. */
    public static final String ALL_LABEL = "全部";

    /** Message.what that PlanRequestManager sends when a request fails. */
    public static final int NET_ERROR = -1;

    private Strings() {
    }
}

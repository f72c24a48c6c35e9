/*
 * Empty public class with no members, state or behavior.
 */
package com.ralvitec.assess.desk;

public class DeskMarker {
}

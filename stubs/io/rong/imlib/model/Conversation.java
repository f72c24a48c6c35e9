/*
 * Stand-in for RongCloud IM (io.rong.imlib), which is not served on Maven Central: conversation kinds.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType { PRIVATE }
}

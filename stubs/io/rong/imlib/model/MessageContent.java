/*
 * Stand-in for RongCloud IM (io.rong.imlib), which is not served on Maven Central: the body of a
 * message.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
}

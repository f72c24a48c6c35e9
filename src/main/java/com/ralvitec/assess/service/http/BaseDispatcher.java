/*
 * Fixes codes to Integer, ResponseListener for plain calls and ResponseCallback for form and
 * multipart calls.
 */
package com.ralvitec.assess.service.http;

public abstract class BaseDispatcher extends ApiDispatcher<Integer, ResponseListener, ResponseCallback> {}

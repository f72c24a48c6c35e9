/*
 * Request record for plain calls whose listener is a ResponseListener.
 */
package com.ralvitec.assess.service.http;

public class BasicRequest extends AbstractRequest<ResponseListener, BasicRequest> {}

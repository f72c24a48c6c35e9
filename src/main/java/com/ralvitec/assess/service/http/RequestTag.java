/*
 * Empty type with no state; RequestBuilder stores one as its handler.
 */
package com.ralvitec.assess.service.http;

public class RequestTag {

}

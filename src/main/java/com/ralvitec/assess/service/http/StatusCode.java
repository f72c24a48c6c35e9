/*
 * Integer code constants; 200, 401 and 403 follow HTTP's meanings.
 */
package com.ralvitec.assess.service.http;

public interface StatusCode {

    int CODE_OK = 200;

    int CODE_NONE = -1;

    int CODE_UNAUTHORIZED = 401;

    int CODE_FORBIDDEN = 403;

    int CODE_OTHER = 446;

}

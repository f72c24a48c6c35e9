package com.ralvitec.assess.service.network.error;

import com.ralvitec.assess.service.http.ResponseBuilder;

/**
 * A true result marks the response handled, so later filters can skip it.
 */
public interface ResponseFilter {

    /**
     * @param response the response to check
     * @return true if the response has been handled
     */
    boolean accept(ResponseBuilder response);

}

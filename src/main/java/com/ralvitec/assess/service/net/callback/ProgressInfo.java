/*
 * Progress record that reuses TimedRequestBuilder's fields and chained setters.
 */
package com.ralvitec.assess.service.net.callback;

import com.ralvitec.assess.service.http.TimedRequestBuilder;

public class ProgressInfo extends TimedRequestBuilder<ProgressInfo> {

}

/*
 * Keeps the live requests grouped by their tag so a whole group can be cancelled at once.
 * NetworkManager tracks each request before sending, and the wrappers untrack it when it succeeds
 * or fails.
 */
package com.ralvitec.assess.service.http;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RequestTracker {

    /**
     * A WeakHashMap drops a group once nothing else holds its tag; tags that are equal by equals
     * share one set, while requests are matched by identity because AbstractRequest keeps Object's
     * equals.
     */
    private Map<Object, Set<AbstractRequest>> requests = new WeakHashMap<>();

    public void track(AbstractRequest request) {
        if (request == null || request.getTag() == null) return;
        Set<AbstractRequest> requestSet = requests.get(request.getTag());
        if (requestSet == null) {
            requestSet = new HashSet<>();
            requests.put(request.getTag(), requestSet);
        }
        requestSet.add(request);
    }

    public void untrack(AbstractRequest request) {
        if (request == null || request.getTag() == null) return;
        Set<AbstractRequest> requestSet = requests.get(request.getTag());
        if (requestSet != null) {
            requestSet.remove(request);
            if (requestSet.size() == 0) {
                requests.remove(request.getTag());
            }
        }
    }

    public void cancelRequest(AbstractRequest request) {
        if (request == null || request.getTag() == null) return;
        request.cancel();
        Set<AbstractRequest> requestSet = requests.get(request.getTag());
        if (requestSet != null) {
            requestSet.remove(request);
            if (requestSet.size() == 0) {
                requests.remove(request.getTag());
            }
        }
    }

    public void cancelByTag(Object tag) {
        if (tag == null) return;
        // Removing the set before marking means later untrack calls for these requests find
        // nothing; finished ones are left unmarked.
        Set<AbstractRequest> requestSet = requests.remove(tag);
        if (requestSet != null) {
            for (AbstractRequest request : requestSet) {
                if (request != null && !request.isCancelled() && !request.isFinished()) {
                    request.cancel();
                }
            }
        }
    }

}

package com.ralvitec.assess.service;

import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

/** Shared by the HTTP tests: waiting for the backend's answers, and a listener that keeps them. */
public final class HttpTesting {

    private HttpTesting() {
    }

    /** Idles the main looper until the condition holds (60 s at most, for a loaded machine). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Keeps the answer and whether it came to onSuccess. */
    public static final class Answer implements ResponseListener {
        public ResponseBuilder response;
        public boolean success;

        @Override
        public void onSuccess(ResponseBuilder responseBuilder) {
            response = responseBuilder;
            success = true;
        }

        @Override
        public void onFailure(ResponseBuilder responseBuilder) {
            response = responseBuilder;
        }

        public Answer await() {
            waitFor("the answer", () -> response != null);
            return this;
        }
    }
}

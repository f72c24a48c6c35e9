/*
 * Passes a list of topics and an UploadCallback straight to runAll on a BatchRunner, one per
 * presenter.
 */
package com.ralvitec.assess.framework.presenter;

import com.ralvitec.assess.framework.callback.UploadCallback;
import com.ralvitec.assess.framework.dispatch.BatchRunner;

import java.util.List;

public class ListPresenter {
    private BatchRunner loader = new BatchRunner();

    public void loadList(List<String> topics, UploadCallback callback) {
        loader.runAll(topics, callback);
    }
}

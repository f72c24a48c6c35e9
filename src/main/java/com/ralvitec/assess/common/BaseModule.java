package com.ralvitec.assess.common;

import android.app.Activity;

/**
 * A feature module of the app, known by its id, that registers itself with ModuleManager.
 * init / start / stop are its life cycle; a module may implement them directly or through the
 * hooks onInit / launch / onExit that they call by default.
 */
public abstract class BaseModule {

    private final String id;

    protected BaseModule(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void init() {
        onInit();
    }

    public void start(Activity activity) {
        launch(activity);
    }

    public void stop(Activity activity) {
        onExit(activity);
    }

    public void onInit() {
    }

    public void launch(Activity activity) {
    }

    public void onExit(Activity activity) {
    }
}

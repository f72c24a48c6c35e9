/*
 * Singleton module for the general evaluation feature. It registers itself with ModuleManager when
 * the class loads, and its launch method opens ConnectActivity from the given activity. onInit and
 * onExit do nothing.
 */
package com.ralvitec.assess.babypad;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralvitec.assess.babypad.activity.ConnectActivity;
import com.ralvitec.assess.common.BaseModule;
import com.ralvitec.assess.common.ModuleManager;

public class EvaluationModule extends BaseModule {

    private static final EvaluationModule instance = new EvaluationModule();

    static {
        // Static initializers run in textual order, so instance is already built here and the log
        // line always runs. A registration failure is caught and printed, so class loading still
        // succeeds.
        try {
            if (instance != null) {
                Log.e("TAG", "sInstance != null");
            }
            ModuleManager.getInstance().register(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static EvaluationModule getInstance() {
        return instance;
    }

    private EvaluationModule() {
        super("ralvitec.evaluation.general");
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onExit(Activity activity) {

    }

    @Override
    public void launch(Activity mainActivity) {
        // The activity passed in is the one that starts ConnectActivity.
        Intent intent = new Intent(mainActivity.getBaseContext(), ConnectActivity.class);
        mainActivity.startActivity(intent);
    }
}

/*
 * Registers one shared instance of this assessment module with the module manager when the class
 * loads, and opens the sample screen when the module is started; init and stop do nothing.
 */
package com.ralvitec.assess.general;

import android.app.Activity;
import android.content.Intent;

import com.ralvitec.assess.common.BaseModule;
import com.ralvitec.assess.common.ModuleManager;
import com.ralvitec.assess.general.activity.SampleActivity;

/**
 * 通用量表模块
 */
public class GeneralAssessModule extends BaseModule {

    private static final GeneralAssessModule instance;

    static {
        instance = new GeneralAssessModule();
        // A failing registration is only printed, so loading the class and getInstance still
        // succeed.
        try {
            ModuleManager.getInstance().register(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static GeneralAssessModule getInstance() {
        return instance;
    }

    public GeneralAssessModule() {
        super("ralvitec.evaluation.general");
    }

    @Override
    public void init() {
    }

    @Override
    public void start(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), SampleActivity.class));
    }

    @Override
    public void stop(Activity activity) {
    }
}

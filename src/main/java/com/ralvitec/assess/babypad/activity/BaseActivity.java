/*
 * Base class for the pad screens. Every instance adds itself to one static list in onCreate and
 * removes itself in onDestroy, so the list holds the screens currently alive. On notched devices
 * running API 28 or later, content is laid out into the cutout area behind the system bars. Back
 * on any of these screens clears pending uploads, sends a command of type 13 through ChatManager,
 * finishes every listed screen and clears the logged-in flag.
 */
package com.ralvitec.assess.babypad.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralvitec.assess.babypad.support2.ChatManager;
import com.ralvitec.assess.babypad.support2.NotchUtils;
import com.ralvitec.assess.bean.babypadBean.Command;
import com.ralvitec.assess.common.config.AppConfig;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {

    /**
     * Static, so it is shared by every subclass instance across the process.
     */
    private static List<Activity> activityStack = new ArrayList<Activity>();

    protected ImageLoader imageLoader;

    protected ChatManager commandSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commandSender = ChatManager.getInstance(getApplication());
        activityStack.add(this);
        if (NotchUtils.hasNotch(this)) {
            if (Build.VERSION.SDK_INT >= 28) { // 9.0以上
                Window window = this.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; //API 层高版本设置
                window.setAttributes(lp);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 清空状态
        finishAllActivities();
        // The login flag is cleared after every screen has been asked to finish and before the
        // default back handling runs.
        AppConfig.isLoggedIn = false;
        super.onBackPressed();
    }

    public List<Activity> getActivityStack() {
        // Returns the shared list itself, so callers see its later changes.
        return activityStack;
    }

    public void finishAllActivities() {
        AppConfig.pendingUploads.clear();
        Log.d("trace", "退出所有界面");

        Command command = new Command();
        command.type = 13;
        String dataString = new Gson().toJson(command);
        commandSender.sendMessage(dataString);

        if (activityStack != null) {
            // finish() only requests destruction, and each activity leaves the list in its own
            // onDestroy, so the list does not shrink during this index loop.
            for (int i = 0; i < activityStack.size(); i++) {
                activityStack.get(i).finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("trace", "class=" + this.getClass().getSimpleName());
        activityStack.remove(this);
        super.onDestroy();
    }
}

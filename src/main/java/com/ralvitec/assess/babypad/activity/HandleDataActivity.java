/*
 * Base activity for screens that fetch an experience paper. onCreate stores itself as context,
 * registers with the event bus, and prepares a ScreenAdapter and the shared StemCache.
 * requestPaper sends the request with a caller-supplied Message; the subclass Handler passes the
 * reply to handlePaperResult, as FinishActivity's paperHandler does. Server code "1" sends a type
 * 13 command. Otherwise the method caches the stems, records their sup ids, sends a type 3 command
 * and opens StartActvity with one Baby built from AppConfig.
 */
package com.ralvitec.assess.babypad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.network.HttpGetTask;
import com.ralvitec.assess.babypad.support.StemCache;
import com.ralvitec.assess.babypad.support2.GsonUtils;
import com.ralvitec.assess.babypad.support2.ScreenAdapter;
import com.ralvitec.assess.babypad.support2.StemUtils;
import com.ralvitec.assess.babypad.support2.UpdateDialogUtils;
import com.ralvitec.assess.bean.babypadBean.Command;
import com.ralvitec.assess.bean.babypadBean.StemBean;
import com.ralvitec.assess.bean.babypadBean.StemQeustionInfoBean;
import com.ralvitec.assess.bean.servicebean.Baby;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HandleDataActivity extends BaseActivity {

	protected ScreenAdapter activityHelper;
    protected StemCache dataManager;
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // context is set before registering, so subclass code that runs after super.onCreate, such
        // as FinishActivity.initViews, can use it. Subclass onEvent methods receive bus events
        // until onDestroy.
        context = this;
        EventBus.getDefault().register(this);
        activityHelper = new ScreenAdapter(this);
        dataManager = StemCache.getInstance();
	}

	/**
	 * 获取题目
	 */
	protected void requestPaper(Message handlerMsg) {
		// Without a network it shows a toast and returns, and the handler message is never sent.
		// Otherwise the progress dialog stays up until handlePaperResult or onDestroy dismisses
		// it.
		if (!NetworkUtils.isNetworkAvailable(
		        context.getApplicationContext())) {
			ToastUtil.show(context, R.string.no_network);
            return;
		}
		UpdateDialogUtils.showProgressDialog(this, R.layout.loading_dialog);
		activityHelper.getResolution();
		// The path is passed with its %s placeholder, together with the caller's Message and the
		// application context.
		new HttpGetTask(handlerMsg, "%s/api/v1/experience/paper?",
				getApplicationContext()).execute();
	}

    protected void handlePaperResult(Message msg) {
        // A missing or blank reply, or the string "-1" (shown as a timeout), ends with a toast and
        // the dialog closed. Every other reply also closes the dialog before parsing.
        if (msg == null || msg.obj == null || msg.obj.toString().trim().equals("")) {
            ToastUtil.show(context, R.string.gain_data_faile);
            UpdateDialogUtils.dismissProgressDialog();
            return;
        }
        if (msg.obj.toString().trim().equals("-1")) {
            ToastUtil.show(context, "连接超时！");
            UpdateDialogUtils.dismissProgressDialog();
            return;
        }
        UpdateDialogUtils.dismissProgressDialog();
        String json = msg.obj.toString().trim();
        Log.v("lyy", "从服务器获得的所有题目列表1：" + json);
        if (TextUtils.isEmpty(json)) {
            ToastUtil.show(this, "网络连接异常，请稍后重试！");
        } else {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(json);
                // A missing code or data key throws JSONException, which is printed and ends
                // handling with no toast. Code "1" sends only a type 13 command and stays on this
                // screen.
                String code = jsonObject.getString("code");
                if (code.equals("1")) {
                    Command command  = new Command();
                    command.type = 13;
                    Gson gson = new Gson();
                    String data = gson.toJson(command);
                    commandSender.sendMessage(data);
                } else {
                    String data = jsonObject.getString("data");
                    // Other codes continue only when data is a non-blank JSON array string other
                    // than "[]"; otherwise nothing happens.
                    if (data != null
                            && !data.trim().equals("")
                            && data.trim().startsWith("[")
                            && !data.trim().equals("[]")) {
                        Type type = new TypeToken<List<StemBean>>() {
                        }
                                .getType();
                        List<StemBean> list = GsonUtils.gson.fromJson(data, type);
                        if (list != null) {
                            // Sup ids are appended to AppConfig.pendingUploads; FinishActivity clears
                            // that list at the start of each round.
                            AppConfig.pendingUploads.addAll(StemUtils.extractSupIds(list));
                            dataManager.setStems(list);

                            // The type 3 command is sent only after setStems, so the stems are
                            // cached by the time it goes out.
                            Command command  = new Command();
                            command.type = 3;
                            Gson gsonTemp = new Gson();
                            String dataTemp = gsonTemp.toJson(command);
                            commandSender.sendMessage(dataTemp);

                            List<StemQeustionInfoBean> questionList = dataManager.getQuestions();
                            if (questionList != null) {
                                for (int i = 0; i < questionList.size(); i++) {
                                }
                            }
                            // The child chosen in ConnectActivity.selectBaby or by what 5 (kept in AppConfig)
                            // goes on as StartActvity's baby_list[0], at the age stage of this paper.
                            Baby baby = new Baby();
                            baby.kid_id = AppConfig.token;
                            baby.name = AppConfig.babyId;
                            baby.avatar = AppConfig.babyName;
                            // age_stage is parsed from the first stem. A non-numeric value throws
                            // and is caught below, but the stems are already cached and the type 3
                            // command already sent, and StartActvity is not opened.
                            baby.age_stage = Integer.parseInt(list.get(0).age_stage);
                            ArrayList<Baby> babies = new ArrayList<Baby>();
                            babies.add(baby);
                            Intent intent = new Intent(context, StartActvity.class);
                            intent.putExtra("baby_list", babies);
                            intent.putExtra("uid", AppConfig.selectedBabyJson);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, and closes any dialog requestPaper left open, so
        // it does not outlive the activity.
        EventBus.getDefault().unregister(this);
        UpdateDialogUtils.dismissProgressDialog();
        super.onDestroy();
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}

/*
 * Collects login records: addLogin queues the entries, and flush writes them as one record.
 */
package com.selmeria.android.sdk_ideal.payload;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 登录采集对象
 */
@SuppressLint("SimpleDateFormat")
public class LoginPayload extends BasePayload {


    private List<KeyValue> entries;
    private int loginCount;


    public LoginPayload(Context context) {
        super(context);
        entries = new ArrayList<KeyValue>();
    }

    /**
     * Uses the same click_time and click_count keys as ClickPayload, so only data_type and
     * type_name tell a login record from a click record.
     */
    public void addLogin(String count) {
        entries.add(new KeyValue("click_time", formatTime()));
        entries.add(new KeyValue("click_count", count));
        entries.add(new KeyValue("data_type", "sdk_tiyanceping_denglu"));
        entries.add(new KeyValue("type_name", "sdk体验测评系统登录"));

    }

    /**
     * Uses local time at second precision, with a new formatter on each call.
     */
    private String formatTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    @Override
    public List<KeyValue> getEntries() {
        return entries;
    }



}

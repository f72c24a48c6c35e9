/*
 * Collects button-click records: addClick queues four entries, and the caller writes them with
 * flush.
 */
package com.selmeria.android.sdk_ideal.payload;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 点击按钮监听
 */
public class ClickPayload extends BasePayload {


    /**
     * Filled by addClick and emptied by flush; it is assigned after the base constructor runs, so
     * it is null during that constructor.
     */
    private List<KeyValue> entries;


    public ClickPayload(Context context) {
        super(context);
        entries = new ArrayList<KeyValue>();
    }

    /**
     * Each call adds another four entries, so two calls before a flush put duplicate keys into one
     * record.
     */
    public void addClick(String count) {
        entries.add(new KeyValue("click_time", formatTime()));
        entries.add(new KeyValue("click_count", count));
        entries.add(new KeyValue("data_type", "sdk_tiyanceping_ceping"));
        entries.add(new KeyValue("type_name", "sdk体验测评系统测评"));

    }

    /**
     * Uses local time at second precision.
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

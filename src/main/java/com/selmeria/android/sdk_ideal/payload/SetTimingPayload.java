/*
 * Times a whole question set: markStart records a wall-clock start, and addSetTimingEntries queues
 * the id, the name and the elapsed milliseconds for flush.
 */
package com.selmeria.android.sdk_ideal.payload;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集整套题真实时长的对象
 */
public class SetTimingPayload extends BasePayload {


    private List<KeyValue> entries;
    /**
     * Zero until markStart runs, and kept across records, so a later set without a new start is
     * measured from the old one.
     */
    private long startTime;


    public SetTimingPayload(Context context) {
        super(context);
        entries = new ArrayList<KeyValue>();
    }


    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void addSetTimingEntries(String id, String name) {

        entries.add(new KeyValue("baby_id",id));
        entries.add(new KeyValue("data_type","sdk_tiyanceping_zhengtaoticepingshichang"));
        entries.add(new KeyValue("type_name","sdk体验测评系统整套题测评时长"));
        entries.add(new KeyValue("bady_name",name));
        // Example: a start at 1000 and this call at 91500 give t_time 90500.
        entries.add(new KeyValue("t_time",System.currentTimeMillis()-startTime + ""));

    }

    @Override
    public List<KeyValue> getEntries() {
        return entries;
    }



}

/*
 * Times a single question: startTiming queues the question details and starts the clock,
 * stopTiming appends the elapsed milliseconds, and the caller then flushes both as one record.
 */
package com.selmeria.android.sdk_ideal.payload;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 采集小题真实时长的对象
 */
public class SingleTimingPayload extends BasePayload {


    private List<KeyValue> entries;
    private long startTime;
    /**
     * Holds only the latest stop time, since stopTiming computes the duration straight away.
     */
    private long endTime;


    public SingleTimingPayload(Context context) {
        super(context);
        entries = new ArrayList<KeyValue>();
    }


    /**
     * The entries are queued before the clock starts, so a second call with no flush between adds
     * a second set of details to the same record.
     */
    public void startTiming(String tid, String babyId, String bname, String tTitle) {
        addTimingType();
        entries.add(new KeyValue("t_id",tid));// 题id
        entries.add(new KeyValue("bady_name",bname));// 测评人名称
        entries.add(new KeyValue("t_title",tTitle));// 题内容
        entries.add(new KeyValue("baby_id",babyId));// 测评人id
        startTime = System.currentTimeMillis();
    }

    /**
     * Being public, any outside call adds another copy of the type entries.
     */
    public void addTimingType() {
        entries.add(new KeyValue("data_type","sdk_tiyanceping_dandaoticepingshichang"));
        entries.add(new KeyValue("type_name","sdk体验测评系统单道题测评时长"));
    }
    
    /**
     * With no startTiming the start is 0, so t_time becomes milliseconds since the epoch.
     */
    public void stopTiming() {
        endTime = System.currentTimeMillis();
        entries.add(new KeyValue("t_time",(endTime-startTime)+""));// 测评时长
    }
    

    @Override
    public List<KeyValue> getEntries() {
        return entries;
    }



}

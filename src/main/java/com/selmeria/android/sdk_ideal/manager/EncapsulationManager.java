/*
 * Static entry point for collecting events: each submit or end call fills one payload object and
 * appends it as a record to the shared cache file. The static initializer builds all payloads on
 * first use of the class from the context that IdealApplication stores, so no method here should
 * run before the application's onCreate. Timing calls come in pairs: a start call sets the clock,
 * and the matching end or submit call computes the duration.
 */
package com.selmeria.android.sdk_ideal.manager;

import android.content.Context;

import com.selmeria.android.sdk_ideal.application.IdealApplication;
import com.selmeria.android.sdk_ideal.payload.ClickPayload;
import com.selmeria.android.sdk_ideal.payload.DevicePayload;
import com.selmeria.android.sdk_ideal.payload.LoginPayload;
import com.selmeria.android.sdk_ideal.payload.SetTimingPayload;
import com.selmeria.android.sdk_ideal.payload.SingleTimingPayload;
import com.selmeria.android.sdk_ideal.payload.TagPayload;
import com.selmeria.android.sdk_ideal.util.Logger;

/**
 * 采集对象管理类
 */
public class EncapsulationManager {


    /**
     * One instance per record type, and all of them write to the same file, because BasePayload
     * takes it from the CacheFile singleton.
     */
    private static DevicePayload devicePayload;
    private static LoginPayload loginPayload;
    private static ClickPayload clickPayload;
    private static SetTimingPayload setTimingPayload;
    private static SingleTimingPayload singleTimingPayload;
    private static Context appContext;
    private static TagPayload tagPayload;

    static {
        Logger.info("EncapsulationManager","采集对象初始化");
        // The payload constructors call getCacheDir on this context, so it has to be set before
        // the class loads.
        appContext = IdealApplication.getAppContext();
        initPayloads();

    }

    /**
     * Each constructor calls createFile on the same cache path, so the file is created once and
     * later constructors find it present.
     */
    private static void initPayloads() {
        devicePayload = new DevicePayload(appContext);
        loginPayload = new LoginPayload(appContext);
        clickPayload = new ClickPayload(appContext);
        setTimingPayload = new SetTimingPayload(appContext);
        singleTimingPayload = new SingleTimingPayload(appContext);
        tagPayload = new TagPayload(appContext);

    }


    /**
     * Every submit method adds its entries and flushes straight away, so each call appends exactly
     * one record; a single-question timing is one record, written when it ends.
     */
    public static void submitToken(String token) {
        // The device record also carries model, network type, IP address and location, all read at
        // the moment of this call.
        Logger.info("EncapsulationManager","设置token");
        devicePayload.addUserToken(token);
        devicePayload.flush(devicePayload.getEntries());
    }


    /**
     * count is stored as given, and the record also gets the current local time.
     */
    public static void submitClick(String count) {
        Logger.info("EncapsulationManager","按钮点击类型");
        clickPayload.addClick(count);
        clickPayload.flush(clickPayload.getEntries());
    }


    /**
     * Writes the same keys as submitClick apart from data_type and type_name.
     */
    public static void submitLogin(String count) {
        Logger.info("EncapsulationManager","按钮点击类型");
        loginPayload.addLogin(count);
        loginPayload.flush(loginPayload.getEntries());
    }
    
    /**
     * 开始标记
     */
    public static void startSetTiming(){
        // Only sets the start time; nothing is written until submitSetTiming runs.
        Logger.info("EncapsulationManager","整套题时长收集");
        setTimingPayload.markStart();
    }
    
    /**
     * 结束标记并采集
     */
    public static void submitSetTiming(String id,String name){
        // The duration is measured from the latest startSetTiming; without one the start is 0, so
        // t_time becomes milliseconds since the epoch.
        Logger.info("EncapsulationManager","整套题时长收集");
        setTimingPayload.addSetTimingEntries(id,name);
        setTimingPayload.flush(setTimingPayload.getEntries());
    }
    
    
    /**
     * 单道题时长收集开始
     */
    public static void startSingleTiming(String tid,String babyId,String name,String tTitle){
        // The descriptive entries are queued right away, so two starts with no end between them
        // put both sets into the next record.
        Logger.info("EncapsulationManager","单道题开始时长收集");
        singleTimingPayload.startTiming(tid,babyId,name,tTitle);
    }
    /**
     * 单道题时长收集结束
     */
    public static void endSingleTiming(){
        Logger.info("EncapsulationManager","单道题结束时长收集");
        // stopTiming appends the duration measured from the latest start, and then the record is
        // written and the entries cleared.
        singleTimingPayload.stopTiming();
        singleTimingPayload.flush(singleTimingPayload.getEntries());
    }
    
    
    /**
     * 标签id和标签名收集
     */
    public static void submitTag(String id, String name){
        // Writes id and name as given, together with the fixed data_type and type_name of a tag
        // record.
        Logger.info("EncapsulationManager","sdk标签收集");
        tagPayload.addTag(id,name);
        tagPayload.flush(tagPayload.getEntries());
    }
}

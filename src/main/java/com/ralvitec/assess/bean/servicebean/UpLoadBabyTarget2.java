/*
 * Holds one kid's body measurements for upload, all as floats and keyed by kid, with both an empty
 * constructor and one that fills every field.
 */
package com.ralvitec.assess.bean.servicebean;

public class UpLoadBabyTarget2 {
    public float height, weight;
    public float sit_height; //坐高
    public float high_blood_pressure; // 高压
    public float low_blood_pressure; //低压
    public float heart_rate; //心率
    public float vital_capacity; //肺活量
    public String kid;

    /**
     * Leaves every measurement at 0 and kid null.
     */
    public UpLoadBabyTarget2() {
    }

    /**
     * kid comes first here, although it is declared last. All seven measurements are floats, so
     * two swapped arguments still compile and quietly store values in the wrong fields.
     */
    public UpLoadBabyTarget2(String kid, float height, float weight, float sit_height,
                             float high_blood_pressure, float low_blood_pressure, float heart_rate,
                             float vital_capacity) {
        this.kid = kid;
        this.height = height;
        this.weight = weight;
        this.sit_height = sit_height;
        this.high_blood_pressure = high_blood_pressure;
        this.low_blood_pressure = low_blood_pressure;
        this.heart_rate = heart_rate;
        this.vital_capacity = vital_capacity;
    }
}

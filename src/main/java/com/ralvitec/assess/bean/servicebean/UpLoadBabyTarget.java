/*
 * A flat upload record: height, weight and age in months, plus kid, class and kindergarten ids.
 */
package com.ralvitec.assess.bean.servicebean;

public class UpLoadBabyTarget {
    public float height;
    public float weight;
    public int age_month;
    public String kid;
    public int klass;
    public int kindergarten;
}

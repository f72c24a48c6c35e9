/*
 * Maps the JSON keys "1" to "5" onto five int fields, since digits cannot start Java field names;
 * a missing key leaves its count at 0.
 */
package com.ralvitec.assess.bean;

import com.google.gson.annotations.SerializedName;

public class SportPieLevelCount {
    @SerializedName("1")
    public int first;
    @SerializedName("2")
    public int second;
    @SerializedName("3")
    public int third;
    @SerializedName("4")
    public int fourth;
    @SerializedName("5")
    public int fiveth;
}

/*
 * Holds boy and girl average heights and a raw level-count map for a class.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class KlassAvgHeightBean extends BaseBean {

    @Expose
    @SerializedName(value = "boy_average_height")
    public float boy_average_height;//男孩平均身高
    @Expose
    @SerializedName(value = "girl_average_height")
    public float girl_average_height;//女孩平均身高
    @Expose
    @SerializedName(value = "level_count")
    public Map level_count;

    public boolean isEmpty() {
        // The bean is empty when neither average is positive. Averages 0 and 0 give true, 0 and
        // 104.5 give false, and negative averages count as empty.
        return !(girl_average_height > 0 || boy_average_height > 0);
    }
}

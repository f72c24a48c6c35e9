/*
 * Holds boy and girl average weights and a raw level-count map for a class.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class KlassAvgWeightBean extends BaseBean {

    @Expose
    @SerializedName(value = "boy_average_weight")
    public float boy_average_weight;
    @Expose
    @SerializedName(value = "girl_average_weight")
    public float girl_average_weight;
    @Expose
    @SerializedName(value = "level_count")
    public Map level_count;

    public boolean isEmpty() {
        // Same rule as for height: with 0 for girls and 17.2 for boys, the bean is not empty.
        return !(girl_average_weight > 0 || boy_average_weight > 0);
    }
}

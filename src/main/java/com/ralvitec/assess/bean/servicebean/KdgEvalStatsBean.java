/*
 * Holds per-class evaluation statistics from the "klasses" key. For each class it gives the id,
 * name, kid total and evaluated count, with a plain getter and setter around each public field.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KdgEvalStatsBean extends BaseBean {
    
    @Expose()
    @SerializedName(value = "klasses")
    public List<EvalStatsItem> klasses;
    
    public List<EvalStatsItem> getKlasses() {
        return klasses;
    }
    
    public void setKlasses(List<EvalStatsItem> klasses) {
        this.klasses = klasses;
    }
    
    /**
     * The two counts arrive as separate values and no ratio is computed here. Code that divides
     * eval_count by total_kid must handle a total of 0.
     */
    public static class EvalStatsItem extends BaseBean {
        
        @Expose()
        @SerializedName(value = "total_kid")
        public int total_kid;
        @Expose()
        @SerializedName(value = "eval_count")
        public int eval_count;
        /**
         * The class id is a long here, while the Klass bean uses an int id.
         */
        @Expose()
        @SerializedName(value = "klass")
        public long klass;
        @Expose()
        @SerializedName(value = "name")
        public String name;
        
        public int getTotal_kid() {
            return total_kid;
        }
        
        public void setTotal_kid(int total_kid) {
            this.total_kid = total_kid;
        }
        
        public int getEval_count() {
            return eval_count;
        }
        
        public void setEval_count(int eval_count) {
            this.eval_count = eval_count;
        }
        
        public long getKlass() {
            return klass;
        }
        
        public void setKlass(long klass) {
            this.klass = klass;
        }
        
        public String getName() {
            return name;
        }
        
        public void setName(String name) {
            this.name = name;
        }
    }
    
    
}

/*
 * Holds a kid's evaluation count and a list of term histories. sortHistories reorders that list in
 * place, and setEarlyEdu pushes one flag into every entry.
 */
package com.ralvitec.assess.bean.servicebean;

import com.google.gson.annotations.Expose;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoriesBean extends BaseBean{
    
    @Expose()
    public int kid_eval_count;
    @Expose()
    public List<TermBean> history;
    
    public List<TermBean> getHistory() {
        return history;
    }
    
    public void setHistory(List<TermBean> history) {
        this.history = history;
    }
    
    public int getKid_eval_count() {
        return kid_eval_count;
    }
    
    public void setKid_eval_count(int kid_eval_count) {
        this.kid_eval_count = kid_eval_count;
    }
    
    
    /**
     * 按pk降序排列
     */
    public void sortHistories() {
        if (history != null) {
            // Sorts the list object itself, so any other holder of this reference sees the new
            // order. For pk values 3, 7, 5 the result is 7, 5, 3.
            Collections.sort(history, new Comparator<TermBean>() {
                @Override
                public int compare(TermBean o1, TermBean o2) {
                    // Equal pk values return 0. Collections.sort is stable, so entries with equal
                    // pk keep their earlier relative order.
                    return o1.pk > o2.pk ? -1 : o1.pk < o2.pk ? 1 : 0;
                }
            });
        }
    }
    
    /**
     * 为每一项历史设置是否幼教
     */
    public void setEarlyEdu(boolean isEarlyEdu) {
        if(history != null) {
            for(TermBean bean : history) {
                // There is no per-entry null check, so a null element in the list throws here.
                bean.setEarlyEdu(isEarlyEdu);
            }
        }
    }
}

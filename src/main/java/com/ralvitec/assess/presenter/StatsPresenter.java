/*
 * Holds one callback holder per statistics result: class list, evaluation stats, average height
 * and average weight. Each load method passes its holder's asWeak() form to KlassStatsApi, so
 * results arrive in that holder. The getters hand the same holders to the caller for reading or
 * observing.
 */
package com.ralvitec.assess.presenter;

import com.ralvitec.assess.api.KlassStatsApi;
import com.ralvitec.assess.bean.servicebean.ClassBean;
import com.ralvitec.assess.bean.servicebean.KdgEvalStatsBean;
import com.ralvitec.assess.bean.servicebean.Klass;
import com.ralvitec.assess.bean.servicebean.KlassAvgHeightBean;
import com.ralvitec.assess.bean.servicebean.KlassAvgWeightBean;
import com.ralvitec.assess.bean.servicebean.TermBean;
import com.ralvitec.assess.framework.presenter.LifecycleCallback;

public class StatsPresenter {

    /**
     * A single API object serves every request below, despite the field's name.
     */
    private final KlassStatsApi loadClasses = new KlassStatsApi();

    private final LifecycleCallback<KdgEvalStatsBean> evalStatsHolder = new LifecycleCallback<>();

    private final LifecycleCallback<KlassAvgHeightBean> avgHeightHolder = new LifecycleCallback<>();

    private final LifecycleCallback<KlassAvgWeightBean> avgWeightHolder = new LifecycleCallback<>();

    private final LifecycleCallback<ClassBean> classHolder = new LifecycleCallback<>();

    public void loadClasses() {
        // Only the weak form is handed to the API, while this presenter keeps the holder itself
        // and exposes it through getClasses.
        loadClasses.loadKlassList(classHolder.asWeak());
    }

    public void loadEvalStats(TermBean term) {
        loadClasses.loadEvalStats(evalStatsHolder.asWeak(), term);
    }

    public void loadAvgHeight(Klass klass, TermBean term) {
        // The class and term are passed through unchanged; the matching result arrives in
        // avgHeightHolder.
        loadClasses.loadKlassAvgHeight(avgHeightHolder.asWeak(), klass, term);
    }

    public void loadAvgWeight(Klass klass, TermBean term) {
        loadClasses.loadKlassAvgWeight(avgWeightHolder.asWeak(), klass, term);
    }

    public LifecycleCallback<KdgEvalStatsBean> getEvalStats() {
        return evalStatsHolder;
    }

    public LifecycleCallback<KlassAvgHeightBean> getAvgHeight() {
        return avgHeightHolder;
    }

    public LifecycleCallback<KlassAvgWeightBean> getAvgWeight() {
        return avgWeightHolder;
    }

    public LifecycleCallback<ClassBean> getClasses() {
        return classHolder;
    }

    public void release() {

    }
}

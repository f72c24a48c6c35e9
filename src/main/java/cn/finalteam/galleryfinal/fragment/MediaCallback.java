/*
 * Contract through which a host signals next, cancel and finish steps and exposes its
 * MediaInteractor.
 */
package cn.finalteam.galleryfinal.fragment;

import cn.finalteam.galleryfinal.model.MediaInteractor;

public interface MediaCallback {
    void onNext();

    void onCancel();

    void onFinish();

    MediaInteractor getInteractor();
}

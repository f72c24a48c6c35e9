package com.ralvitec.assess.framework.question.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the pages that show one question. The exam screens ask isAnswered() and hand the back
 * key (in landscape) to loadData(); hiding the page stops its audio (onQuestionHidden, stopAudio,
 * releaseAudio: the page overrides the one it knows).
 */
public abstract class BaseQuestionFragment extends Fragment {

    protected boolean answered;

    public abstract boolean isAnswered();

    public void loadData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onQuestionHidden();
        }
    }

    public void onQuestionHidden() {
        stopAudio();
    }

    public void stopAudio() {
        releaseAudio();
    }

    public void releaseAudio() {
    }
}

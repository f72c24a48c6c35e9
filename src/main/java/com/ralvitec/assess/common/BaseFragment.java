package com.ralvitec.assess.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments: lifecycle hooks for its host (onFragmentResume / onFragmentPause /
 * onReshow), back handling (onFragmentBackPressed, asked first by BaseActivity) and the arguments
 * the host hands on each time it shows the fragment.
 */
public class BaseFragment extends Fragment {

    /** Posts work back to the main thread. */
    protected Handler uiHandler = new Handler(Looper.getMainLooper());

    private Bundle extraArguments;

    public Context getActivityContext() {
        return getActivity();
    }

    public Context getApplicationContext() {
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    public BaseActivity getBaseActivity() {
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return getView() == null ? null : (T) getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return parent == null ? null : (T) parent.findViewById(id);
    }

    void setExtraArguments(Bundle extraArguments) {
        this.extraArguments = extraArguments;
    }

    /** The arguments the host passed the last time it showed this fragment, else its arguments. */
    public Bundle getExtraArguments() {
        return extraArguments != null ? extraArguments : getArguments();
    }

    /** Asks the host to switch to the fragment for tag. */
    public <T extends BaseFragment> T switchFragment(String tag) {
        return switchFragment(tag, null);
    }

    public <T extends BaseFragment> T switchFragment(String tag, Bundle bundle) {
        BaseActivity activity = getBaseActivity();
        return activity == null ? null : activity.<T>switchFragment(this, tag, bundle, true, true);
    }

    /** Back key while this fragment is shown; true when handled. */
    public boolean onFragmentBackPressed() {
        return false;
    }

    /** Goes back as the host would without this fragment: pops the back stack, else closes. */
    public boolean onActivityBackPressed() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.onHostBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }

    /** Called when the host shows this fragment again. */
    public void onReshow() {
    }
}

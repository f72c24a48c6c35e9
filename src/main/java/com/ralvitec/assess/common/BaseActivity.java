package com.ralvitec.assess.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralvitec.assess.R;

/**
 * Host of the app's screens: builds its fragments through createFragment (the tag is the
 * fragment's class simple name), shows them in the R.id.container view and routes the back key
 * to the shown BaseFragment first.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Posts work back to the main thread. */
    protected Handler handler = new Handler(Looper.getMainLooper());

    /** Creates the fragment for tag; args are also handed on as its extra arguments. */
    protected abstract BaseFragment createFragment(String tag, Bundle args);

    public Context getActivityContext() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /** The view the fragments are put in. */
    protected int getFragmentContainerId() {
        return R.id.container;
    }

    public FragmentTransaction beginTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    public FragmentTransaction newTransaction() {
        return beginTransaction();
    }

    public FragmentTransaction beginFragmentTransaction() {
        return beginTransaction();
    }

    /** Hides from, the fragment being left, in transaction; nothing when it is null or not added. */
    public void leaveFragment(FragmentTransaction transaction, BaseFragment from) {
        if (from != null && from.isAdded()) {
            transaction.hide(from);
        }
    }

    public Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The fragment the host holds under tag, else a new one from createFragment (not added yet). */
    public BaseFragment getFragment(String tag) {
        Fragment fragment = findFragment(tag);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : createFragment(tag, null);
    }

    /** Shows the fragment for tag; the one shown before it is hidden. */
    public <T extends BaseFragment> T showFragment(String tag, Bundle bundle, boolean addToBackStack, boolean isAnim) {
        return switchFragment(getShownFragment(), tag, bundle, addToBackStack, isAnim, false);
    }

    public <T extends BaseFragment> T switchFragment(BaseFragment from, String to, Bundle bundle, boolean addToBackStack, boolean isAnim) {
        return switchFragment(from, to, bundle, addToBackStack, isAnim, false);
    }

    /**
     * Hides from (or removes it when removeFrom) and shows the fragment for tag to, created
     * through createFragment when the host holds none yet. Returns null when nothing was created.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseFragment> T switchFragment(BaseFragment from, String to, Bundle bundle, boolean addToBackStack, boolean isAnim, boolean removeFrom) {
        return (T) startFragment(from, to, bundle, addToBackStack, isAnim, removeFrom);
    }

    /** As switchFragment, for any fragment as from; bundle reaches the fragment as its arguments. */
    public BaseFragment startFragment(Fragment from, String to, Bundle bundle, boolean addToBackStack, boolean isAnim, boolean removeFrom) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment found = findFragment(to);
        BaseFragment fragment = found instanceof BaseFragment ? (BaseFragment) found : null;
        boolean created = fragment == null;
        if (created) {
            fragment = createFragment(to, bundle);
            if (fragment == null) {
                return null;
            }
            if (bundle != null && !fragment.isAdded()) {
                Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
                args.putAll(bundle);
                fragment.setArguments(args);
            }
        }
        fragment.setExtraArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        if (isAnim) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (from != null && from != fragment && from.isAdded()) {
            if (removeFrom) {
                transaction.remove(from);
            } else {
                transaction.hide(from);
            }
        }
        if (created) {
            transaction.add(getFragmentContainerId(), fragment, to);
        } else {
            transaction.show(fragment);
        }
        if (addToBackStack) {
            transaction.addToBackStack(to);
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        if (!created) {
            fragment.onReshow();
        }
        return fragment;
    }

    /** The BaseFragment on top of the container: the last one added that is not hidden. */
    protected BaseFragment getShownFragment() {
        java.util.List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof BaseFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        BaseFragment shown = getShownFragment();
        if (shown != null && shown.onFragmentBackPressed()) {
            return;
        }
        onHostBackPressed();
    }

    /** The host's own back: pops the back stack, else closes the screen. */
    public void onHostBackPressed() {
        super.onBackPressed();
    }
}

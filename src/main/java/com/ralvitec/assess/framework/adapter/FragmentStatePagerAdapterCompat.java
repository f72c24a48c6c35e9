/*
 * Pager adapter that keeps each page as a Fragment and, when a page is destroyed, keeps only its
 * saved instance state so that it can be recreated later. Fragments and saved states are stored by
 * the id from getItemId rather than by raw position, so a subclass can override getItemId to keep
 * a page's state with its content when positions shift. The pager calls startUpdate first;
 * instantiateItem and destroyItem then collect adds and removes in one transaction, which
 * finishUpdate commits. saveState and restoreState carry both maps through a Bundle.
 */
package com.ralvitec.assess.framework.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Set;

@Keep
public abstract class FragmentStatePagerAdapterCompat extends PagerAdapter {
    private static final String TAG = FragmentStatePagerAdapterCompat.class.getSimpleName();
    private static final boolean DEBUG = false;

    private final FragmentManager mFragmentManager;

    private FragmentTransaction mCurTransaction = null;

    private SparseArray<Fragment.SavedState> mSavedState = new SparseArray<>();
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    private Fragment mCurrentPrimaryItem = null;

    public FragmentStatePagerAdapterCompat(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * The default id is the position. The returned id keys both mFragments and mSavedState.
     */
    public int getItemId(int position) {
        return position;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its view id, so a pager without an id cannot
        // host them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int id = getItemId(position);
        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        Fragment f = mFragments.get(id);

        // A new fragment from getItem gets any state saved under the same id before it is added.
        // It starts hidden from menus and the user until setPrimaryItem selects it.
        if (f == null) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            f = getItem(position);
            Fragment.SavedState state = mSavedState.get(id);
            if (state != null) {
                f.setInitialSavedState(state);
            }
            f.setMenuVisibility(false);
            f.setUserVisibleHint(false);
            mFragments.put(id, f);
            mCurTransaction.add(container.getId(), f);

        }

        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;

        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // The fragment is looked up by value because the position passed here may not equal its id
        // key.
        final int index = mFragments.indexOfValue(f);
        if (index >= 0) {
            final int key = mFragments.keyAt(index);

            // State is saved only for an added fragment; otherwise null is stored, which saveState
            // skips.
            mSavedState.put(key, f.isAdded()? mFragmentManager.saveFragmentInstanceState(f):null);
            mFragments.remove(key);
        }

        mCurTransaction.remove(f);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitNowAllowingStateLoss runs the transaction synchronously, so added fragments
            // have views when the pager next calls isViewFromObject. It does not throw if the host
            // state was already saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Saved states go under "s" plus the id and live added fragments under "f" plus the id;
        // for example, a saved state for id 2 and a live fragment with id 0 give the keys "s2" and
        // "f0". The result is null when there is nothing to store.
        Bundle state = null;
        if (mSavedState.size() > 0) {
            state = new Bundle();
            final Bundle savedState = state;
            for (int i = 0; i < mSavedState.size(); i += 1) {
                final int key = mSavedState.keyAt(i);
                Fragment.SavedState fragmentSavedState = mSavedState.get(key);
                if (fragmentSavedState != null) {
                    savedState.putParcelable("s" + key, fragmentSavedState);
                }
            }
        }
        for (int i = 0; i < mFragments.size(); i++) {
            final int key = mFragments.keyAt(i);
            Fragment f = mFragments.get(key);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String keyString = "f" + key;
                mFragmentManager.putFragment(state, keyString, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // Both maps are replaced by what the bundle holds, and the number after the prefix
            // letter is parsed back into the id key.
            mSavedState.clear();
            mFragments.clear();
            final Set<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.startsWith("f")) {
                    int position = Integer.parseInt(key.substring(1));
                    Fragment f = mFragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        // Restored fragments stay out of the menu until setPrimaryItem makes one
                        // of them primary.
                        f.setMenuVisibility(false);
                        mFragments.put(position, f);
                    } else {
                        Log.w(TAG, "Bad fragment at key " + key);
                    }
                } else if (key.startsWith("s")) {
                    int position = Integer.parseInt(key.substring(1));
                    Parcelable fragmentSavedState = bundle.getParcelable(key);
                    if (fragmentSavedState instanceof Fragment.SavedState) {
                        mSavedState.put(position, (Fragment.SavedState) fragmentSavedState);
                    }
                }
            }
        }
    }
}

/*
 * Shows one fragment from a name-keyed map inside a container and hides the rest, using the
 * activity's support FragmentManager. The map is held by reference, so clear empties the caller's
 * map too. showFragment keeps fragments added and only hides them, which keeps their views.
 * hideAll removes them, so the next showFragment adds them again.
 */
package com.ralvitec.assess.service.loading;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.ralvitec.assess.common.BaseFragment;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FragmentSwitcher {
	
	private FragmentActivity activity;
	private Map<String, Fragment> fragments;
	private int containerId;
	
	public FragmentSwitcher(FragmentActivity activity, Map<String, Fragment> fragments, int containerId){
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
	}
	
	/**
	 * 根据fragment名称展示对应的fragment
	 * 
	 * @param name
	 */
	public void showFragment(String name) {
		// Each call uses one transaction. The target is added under its name as tag on first use,
		// or shown if it is hidden, and every other added, visible fragment is hidden. Matching
		// compares by identity with the map's value, so a name that is not in the map hides every
		// fragment.
		if (fragments != null) {
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

			Set<Entry<String, Fragment>> entrySet = fragments.entrySet();
			Iterator<Entry<String, Fragment>> itr = entrySet.iterator();
			while (itr != null && itr.hasNext()) {
				Entry<String, Fragment> entry = (Entry<String, Fragment>) itr.next();
				Fragment fragment = entry.getValue();
				if (fragment == fragments.get(name)) {
					if (!fragment.isAdded()) {
						transaction.add(containerId, fragment, name);
					} else if (fragment.isHidden()) {
						transaction.show(fragment);
					}
				} else {
					if (fragment.isAdded() && !fragment.isHidden()) {
						transaction.hide(fragment);
					}
				}
			}

			// commit schedules the transaction, and the changes are applied asynchronously on the
			// main thread.
			transaction.commit();
		}
	}

	public void hideAll() {
		if (fragments != null) {
			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			Set<Entry<String, Fragment>> entrySet = fragments.entrySet();
			Iterator<Entry<String, Fragment>> itr = entrySet.iterator();
			while (itr != null && itr.hasNext()) {
				Entry<String, Fragment> entry = (Entry<String, Fragment>) itr.next();
				Fragment fragment = entry.getValue();

				if (fragment.isAdded()) {
					transaction.remove(fragment);
				}
			}
			transaction.commit();
		}
	}

	/**
	 * 恢复所有Fragment
	 */
	public void resumeFragments() {
		// BaseFragment instances get onReshow whatever their state. Other fragments have onResume
		// called directly, and only if they are already resumed.
		if (fragments != null) {
			Set<Entry<String, Fragment>> entrySet = fragments.entrySet();
			Iterator<Entry<String, Fragment>> itr = entrySet.iterator();
			while (itr != null && itr.hasNext()) {
				Entry<String, Fragment> entry = (Entry<String, Fragment>) itr.next();
				Fragment fragment = entry.getValue();
				if(fragment instanceof BaseFragment){
					((BaseFragment)fragment).onReshow();
				}else if (fragment.isResumed()) {
					fragment.onResume();
                }
            }
        }
	}
	
	public void clear() {
		if (fragments != null) {
			fragments.clear();
		}
	}
	
	/**
	 * 获取Fragment
	 * 
	 * @param name
	 * @return
	 */
	public Fragment getFragment(String name) {
		// Returns null for a null or empty name; otherwise the name is trimmed before the lookup.
		return  (fragments != null && !TextUtils.isEmpty(name)) ?  fragments.get(name.trim()): null;
	}
}

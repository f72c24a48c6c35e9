/*
 * Hosts a tabbed pager: a TabLayout bound to a ViewPager whose adapter holds one ProgramFragment
 * page. The host context must implement the empty Callback interface, which onAttach checks. Page
 * selections from the ViewPager are passed to that page's onPageSelected, and showing this
 * fragment again calls the program page's onReshow.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.R;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.widget.CheckedTextView;
import com.ralvitec.assess.framework.adapter.FragmentStatePagerAdapterCompat;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProgramMainFragment extends RalvitecFragment implements TabLayout.OnTabSelectedListener,  ViewPager.OnPageChangeListener,
        View.OnClickListener {

    public static final String TAG = ProgramMainFragment.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgramPagerAdapter pagerAdapter;

    private View titleContainer;
    private CheckedTextView classNameView;
    /**
     * Lets the ViewPager keep up to two pages on each side of the current one.
     */
    private static final int PAGE_LIMIT = 2;

    private Callback callback;

    public ProgramMainFragment() {
    }

    public static ProgramMainFragment onJump() {
        return new ProgramMainFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast if the host does not implement Callback, even though the interface declares
        // no methods.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }

        this.callback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_report_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        bindListeners();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Depends on initViews having created pagerAdapter in onViewCreated.
        pagerAdapter.reshowProgram();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public boolean onFragmentBackPressed() {
        boolean backPressed = onActivityBackPressed();
        return backPressed;
    }

    private void initViews() {

        tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager = (ViewPager) findView(R.id.view_pager);
        titleContainer = findView(R.id.ll_base_class_title);
        classNameView = (CheckedTextView) findView(R.id.tv_selected_classname);

        classNameView.setText(getString(R.string.tab_scheme));
        // The child fragment manager nests the pages inside this fragment's lifecycle.
        pagerAdapter = new ProgramPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(PAGE_LIMIT);

        // Tabs are built from the adapter's page titles, so the adapter must be set before this
        // call.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindListeners() {
        viewPager.addOnPageChangeListener(this);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Forwards the selection to the page fragment at that position.
        pagerAdapter.notifyPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFragmentClear() {
        super.onFragmentClear();
    }

    public interface Callback {
    }

    /**
     * Keeps three parallel lists (fragments, titles, item ids) indexed by page position; they must
     * stay the same length, because getItem, getPageTitle and getItemId each index their own list.
     */
    private class ProgramPagerAdapter extends FragmentStatePagerAdapterCompat {

        /**
         * The field initializer runs when the adapter is constructed in initViews, after
         * titleContainer has been found, so the page receives the title container view.
         */
        private ProgramFragment childProgramFragment = ProgramFragment.newInstance(titleContainer,
                4);

        private List<RalvitecFragment> fragments;
        private List<String> titles;
        private List<Integer> itemIds;
        private String title;
        /**
         * Item id of the single page; getItemId returns it for position 0.
         */
        private Integer defaultItemId = 0;

        @Override
        public Fragment getItem(int position) {
            return getFragmentAt(position);
        }

        ProgramPagerAdapter(FragmentManager fm) {
            super(fm);

            title = getString(R.string.title_child_program);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            itemIds = new ArrayList<>();

            fragments.add(childProgramFragment);
            titles.add(title);
            itemIds.add(defaultItemId);
        }

        public RalvitecFragment getFragmentAt(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemId(int position) {
            return itemIds.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // A page still in the list keeps its index; any other object returns POSITION_NONE, so
            // the pager drops it.
            if (object instanceof BaseFragment) {
                BaseFragment f = (BaseFragment) object;
                int index = fragments.indexOf(f);
                if (index >= 0) {
                    return index;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        void reshowProgram() {
            // Always targets the single program page, whichever tab is selected.
            childProgramFragment.onReshow();
        }

        public void notifyPageSelected(int position) {
            // getFragmentAt throws for an out-of-range position; the null check only guards
            // against a null entry in the list.
            RalvitecFragment fragment = getFragmentAt(position);
            if (fragment != null) {
                fragment.onPageSelected();
            }
        }
    }

}

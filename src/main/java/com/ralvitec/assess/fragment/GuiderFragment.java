/*
 * Shows the guide pages in a ViewPager and hands over to SignInFragment when the pager adapter
 * reports a jump. Attaching clears the image cache and, when a root directory is configured, local
 * video files. Every resume builds a new GuiderPagerAdapter, sets it on the pager and registers
 * this fragment as its jump listener.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.R;
import com.ralvitec.assess.adapter.GuiderPagerAdapter;
import com.ralvitec.assess.babypad.support2.ImageCacheUtils;
import com.ralvitec.assess.common.BaseActivity;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.practiceplan.utils.LocalVideoStore;

public class GuiderFragment extends RalvitecFragment implements GuiderPagerAdapter.JumpListener
{
    public static final String TAG = GuiderFragment.class.getSimpleName();

    private ViewPager viewPager;
    private GuiderPagerAdapter guiderAdapter;

    /**
     * 获取新GuiderFragment实例
     *
     * @return 新GuiderFragment
     */
    public static GuiderFragment newInstance()
    {
        return new GuiderFragment();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The image cache is always cleared on attach. Local video cleanup runs only when
        // AppConfig.ROOT_DIR is set.
        ImageCacheUtils.clearCache(getApplicationContext());
        if (AppConfig.ROOT_DIR != null)
        {
            LocalVideoStore.cleanup(AppConfig.ROOT_DIR);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_guider, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The pager is only looked up here; its adapter is set later in onFragmentResume, which
        // relies on this lookup having run.
        viewPager = (ViewPager) findView(R.id.view_pager);
    }

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        // A new adapter replaces the previous one on every resume, and the listener is attached
        // right after, so onJump is wired to the current adapter.
        guiderAdapter = new GuiderPagerAdapter(getActivityContext());
        viewPager.setAdapter(guiderAdapter);
        guiderAdapter.setJumpListener(this);
    }

    @Override
    public void onFragmentPause()
    {
        super.onFragmentPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onFragmentBackPressed()
    {
        // Back handling is left entirely to the activity.
        return super.onActivityBackPressed();
    }


    @Override
    public void onJump()
    {
        BaseActivity activity = getBaseActivity();
        // getBaseActivity may return null once the fragment is detached; the jump is then ignored.
        if (activity != null)
        {
            activity.switchFragment(this, SignInFragment.TAG, null, false, true, true);
        }
    }
}

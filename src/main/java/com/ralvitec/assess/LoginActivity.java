/*
 * Switches fragments by tag through BaseActivity's showFragment and its createFragment hook. On a
 * fresh start it reads a saved flag to pick the first screen. On recreation it leaves the restored
 * fragments as they are.
 */
package com.ralvitec.assess;

import android.os.Bundle;

import com.ralvitec.assess.common.BaseActivity;
import com.ralvitec.assess.common.BaseFragment;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.fragment.GuiderFragment;
import com.ralvitec.assess.fragment.SelectKindergartinFragment;
import com.ralvitec.assess.fragment.SelectRoleFragment;
import com.ralvitec.assess.fragment.SignInFragment;

/**
 * The launcher: the intro pager while key_show_guider_fragment says so, else sign-in, which goes
 * on to MainActivity (at once when a session is saved) or to the role and kindergarten choice.
 */
public class LoginActivity extends BaseActivity implements SignInFragment.Callback,
        SelectRoleFragment.Callback, SelectKindergartinFragment.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Skipped when state is restored, so the first screen is chosen only once per fresh start.
        if (savedInstanceState == null) {
            // Defaults to true, so with no saved value the guide is shown.
            boolean showGuider = SpUtils.getBoolean(this, "key_show_guider_fragment", true);
            showFragment(showGuider ? GuiderFragment.TAG : SignInFragment.TAG, null, false, false);
        }
    }

    @Override
    protected BaseFragment createFragment(String tag, Bundle args) {
        // Each known tag gets a new fragment instance; any other tag yields null.
        if (GuiderFragment.TAG.equals(tag)) {
            return GuiderFragment.newInstance();
        } else if (SignInFragment.TAG.equals(tag)) {
            return SignInFragment.onJump();
        } else if (SelectRoleFragment.TAG.equals(tag)) {
            return SelectRoleFragment.onJump();
        } else if (SelectKindergartinFragment.TAG.equals(tag)) {
            return SelectKindergartinFragment.onJump();
        }
        return null;
    }

    @Override
    public boolean canEnterMain() {
        // Returns true unconditionally.
        return true;
    }
}

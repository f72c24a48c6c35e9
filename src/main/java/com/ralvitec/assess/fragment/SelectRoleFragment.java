/*
 * Lists the user's role types from the Roles held in UserSession, and on a tap saves the chosen
 * role type before routing by how many kindergartens it has. With none it shows a toast and goes
 * back. With exactly one it selects that kindergarten, saves again and opens MainActivity if the
 * host's canEnterMain allows, then finishes the host activity. With several it switches to
 * SelectKindergartinFragment with null arguments, so the chosen role reaches that screen only
 * through what was saved to the session. The host activity must implement Callback.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.R;
import com.ralvitec.assess.adapter.RoleTypeAdapter;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.bean.servicebean.Roles;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.util.UserSessionUtils;
import com.ralvitec.assess.service.adapter.ClickableRecyclerAdapter;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;

public class SelectRoleFragment extends RalvitecFragment implements ClickableRecyclerAdapter.OnItemClickListener<RoleType> {

    public static final String TAG = SelectRoleFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private RoleTypeAdapter adapter;
    private Callback callback;


    public static SelectRoleFragment onJump() {
        return new SelectRoleFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host cannot answer canEnterMain.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + TAG + "$Callback");
        }
        this.callback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_role, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        adapter = new RoleTypeAdapter(getActivityContext());
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivityContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        Roles roles = UserSession.getRoles(getActivityContext());
        // Both the Roles object and its roles list must be non-null; otherwise a toast is shown
        // and the fragment goes back.
        if (roles != null && roles.roles != null) {
            adapter.updateItems(roles.roles, true);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(getActivityContext(), getString(R.string.login_failed_role_is_null));
            onFragmentBackPressed();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public boolean onFragmentBackPressed() {
        return super.onActivityBackPressed();
    }

    @Override
    public void onItemClick(View view, RoleType item, int position) {
        selectRole(item);
    }

    private void selectRole(RoleType roleType) {
        RoleType currentRoletype = roleType;
        // Saved before branching, because the multi-kindergarten branch passes nothing to the next
        // fragment.
        UserSessionUtils.saveRoleType(getApplicationContext(), currentRoletype);
        // Traced by count: 0 or null gives the toast and goes back; 1 selects index 0 and enters
        // main; 3 opens the kindergarten picker.
        if (currentRoletype.getKindergartens() == null || currentRoletype.getKindergartens().size() == 0) {
            ToastUtil.show(getActivityContext(), getString(R.string.login_failed_kindergartin_is_null));
            onFragmentBackPressed();
        } else if (currentRoletype.getKindergartens().size() == 1) {
            currentRoletype.setKindergarten(currentRoletype.getKindergartens().get(0));
            // A second save is needed because the kindergarten was set after the first save.
            UserSessionUtils.saveRoleType(getApplicationContext(), currentRoletype);
            if (callback.canEnterMain()) {
                startActivity(new Intent(getActivityContext(), MainActivity.class));
            }
            // Finishes the host activity whether or not MainActivity was started.
            getBaseActivity().finish();
        } else {
            switchFragment(SelectKindergartinFragment.TAG, null);
        }
    }

    public interface Callback {
        boolean canEnterMain();
    }
}

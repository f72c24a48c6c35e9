/*
 * Lists the roles on the signed-in account, grouped by kindergarten, and lets the user switch to
 * one. The host context must implement Callback; onAttach checks this. Every resume requests the
 * role list. onSuccess keeps only teacher and director roles, saves them to the session, and hands
 * them to the adapter grouped by kindergarten; any other outcome goes to onFailure, which shows
 * the error view with a retry. Picking a role that differs from the current role or kindergarten
 * saves it, tells the host, and clears the local video cache.
 */
package com.ralvitec.assess.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvitec.assess.R;
import com.ralvitec.assess.adapter.MyRoleAdapter;
import com.ralvitec.assess.bean.servicebean.KindergartenBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.bean.servicebean.Roles;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.common.widget.ContentView;
import com.ralvitec.assess.framework.fragment.RalvitecFragment;
import com.ralvitec.assess.framework.view.LinearLayoutManagerExtend;
import com.ralvitec.assess.util.UserSessionUtils;
import com.ralvitec.assess.practiceplan.utils.LocalVideoStore;
import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.service.config.ApiUrls;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.http.ResponseListener;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.service.toast.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:查询用户账号名下所有的角色
 */
public class MyRolesFragment extends RalvitecFragment implements MyRoleAdapter.RoleSelectListener, ResponseListener {

    public static final String TAG = MyRolesFragment.class.getSimpleName();
    /**
     * Tags the roles request so onSuccess accepts only a response carrying this code.
     */
    private final int requestCode = 3;
    private TitleBar titleBar;
    private ContentView contentView;
    private RecyclerView recyclerView;
    private MyRoleAdapter roleAdapter;

    /**
     * Assigned in onAttach and used to tell the host about role changes and back navigation.
     */
    private Callback callback;

    public MyRolesFragment() {
    }

    public static MyRolesFragment onJump() {
        return new MyRolesFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time if the host does not implement Callback, rather than failing
        // later when a role is picked or back is pressed.
        if (!(context instanceof Callback)) {
            throw new IllegalArgumentException("the context must implements " + Callback.class.getSimpleName());
        }

        this.callback = (Callback) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_roles, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {

        // TitleBar wraps getView(), so this has to run after the view exists, which is why it is
        // called from onViewCreated.
        titleBar = new TitleBar(getView());
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        contentView = (ContentView) findView(R.id.content_view);
        titleBar.setMode(0);
        titleBar.setTitle(getString(R.string.title_my_roles));
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back arrow takes the same path as system back, so onRolesCleared
                // fires in both cases.
                MyRolesFragment.this.onFragmentBackPressed();
            }
        });

        roleAdapter = new MyRoleAdapter(getActivityContext());
        roleAdapter.setRoleSelectListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManagerExtend(recyclerView, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(roleAdapter);

        contentView.setContentListener(new ContentView.ContentListener() {
            @Override
            public void onRetry(View view) {
                // Retry from the error view simply repeats the full request.
                loadRoles();
            }
        });
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Roles are fetched again on every resume, so the list reflects server changes after
        // returning to this screen.
        loadRoles();
    }

    private synchronized void loadRoles() {
        // The fragment is passed to requestManager before the request; its onSuccess and onFailure
        // methods are the ResponseListener callbacks for the result.
        requestManager.dispatchRequest(this);
        contentView.showLoading();
        final String addr = String.format("%s/api/v1/role/", ApiUrls.getBaseUrl());
        requestManager.requestKlasses(0,
                addr, // Request address
                null, // Request params
                null,
                Roles.class, // Response type
                requestCode); // Request code, used to identify this request in the callback
    }

    @Override
    public void onSuccess(ResponseBuilder response) {
        Object responseInfo = response.getExtra();
        // A result is used only if both the request code and the payload type match; anything
        // else, including a null payload, goes to onFailure.
        if (response.getCode() == requestCode && responseInfo instanceof Roles) {
            Roles roles = (Roles) responseInfo;
            List<RoleType> rolesList = roles.roles;
            if (rolesList != null && rolesList.size() > 0) {
                //filter roles

                for (int i = 0; i < rolesList.size(); i++) {
                    RoleType roleType = rolesList.get(i);
                    if (!(roleType.role_type == UserRole.TEACHER.getType()
                            || roleType.role_type == UserRole.DIRECTOR.getType())) {
                        rolesList.remove(i);
                        i--;
                    }
                }

                // If filtering leaves nothing, the request is treated as a failure and the error
                // view is shown.
                if (rolesList.size() > 0) {
                    UserSessionUtils.saveLogin(getApplicationContext(), roles, null, null);
                    showRoles(rolesList);
                    contentView.showContent();
                    return;
                }
            }
        }
        onFailure(response);
    }

    @Override
    public void onFailure(ResponseBuilder response) {
        // Only 401 and 403 show the server message as a toast; every failure shows the error view.
        if (response.getStatusCode() == 401 || response.getStatusCode() == 403) {
            ToastUtil.show(getActivityContext(), response.getMessage());
        }
        // 显示错误界面
        contentView.showError();
    }

    private void showRoles(List<RoleType> rolesList) {

        // Groups are keyed by kindergarten id as text. A role in two kindergartens is copied into
        // each group, with that kindergarten set on the copy. Group order comes from HashMap
        // iteration, not from the server's order.
        Map<String, MyRoleAdapter.RoleGroup> roleGroupMap = new HashMap<>();
        for (RoleType r : rolesList) {
            List<KindergartenBean> kindergartenList = r.getKindergartens();
            if (kindergartenList == null || kindergartenList.size() == 0) {
                continue;
            }
            for (KindergartenBean k : kindergartenList) {
                String key = String.valueOf(k.getId());
                MyRoleAdapter.RoleGroup roleGroup = roleGroupMap.get(key);
                if (roleGroup == null) {
                    roleGroup = new MyRoleAdapter.RoleGroup(k);
                    roleGroupMap.put(key, roleGroup);
                }
                RoleType roleType = new RoleType(r);
                roleType.setKindergarten(k);
                roleGroup.addRole(roleType);
            }

        }
        List<MyRoleAdapter.RoleGroup> roleGroups = new ArrayList<>();
        roleGroups.addAll(roleGroupMap.values());

        // The full group list replaces the adapter's items, and the view is then refreshed.
        roleAdapter.updateItems(roleGroups, true);
        roleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public boolean onFragmentBackPressed() {
        // onRolesCleared is called only when the activity actually handled the back press.
        boolean backPressed = super.onActivityBackPressed();
        if (backPressed) {
            callback.onRolesCleared();
        }
        return backPressed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRoleSelected(ViewGroup parent, View view, int position) {
        // Views whose tag is not a RoleType are ignored.
        Object data = view.getTag();
        if (data instanceof RoleType) {
            RoleType roleType = (RoleType) data;

            int currentRoleCode = UserSession.getRoleTypeCode(getActivityContext());
            long kindergartenId = UserSession.getDefaultKindergartenId();
            // Nothing happens when both the role type code and the default kindergarten id match
            // the current session, so picking the active role is a no-op.
            if (currentRoleCode != roleType.getRoletype() || kindergartenId != roleType.defaultKindergartenId()) {
                UserSessionUtils.saveRoleType(getApplicationContext(), roleType);
                callback.onRolesUpdated();


                // Kindergarten info is reset only when the kindergarten changed; a change of role
                // type alone keeps it.
                if (kindergartenId != roleType.defaultKindergartenId()) {
                    UserSession.resetKdInfo();
                }

                if(AppConfig.videoCacheDir != null){
                    LocalVideoStore.clearDir(AppConfig.videoCacheDir);
                }
            }
        }
    }

    /**
     * Contract the host activity must implement: it is told when a different role is saved and
     * when the user backs out of this screen.
     */
    public interface Callback {

        void onRolesUpdated();

        void onRolesCleared();
    }
}

/*
 * Tests the role-switch screen for a user who is director of two kindergartens and teacher in the
 * second. The user signs in through LoginActivity, choosing a role and then a kindergarten, and
 * MainActivity is opened from the Intent this starts. The test opens Me, then the role list,
 * checks its two kindergarten groups and the checked role, picks the teacher role and checks the
 * saved session. It then goes back and waits for a kindergarten-detail request that carries the
 * new kindergarten. The list helpers walk the window's view tree to find the shown RecyclerView,
 * wait for its row count and lay it out.
 */
package com.ralvitec.assess.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvitec.assess.LoginActivity;
import com.ralvitec.assess.MainActivity;
import com.ralvitec.assess.MainTesting;
import com.ralvitec.assess.R;
import com.ralvitec.assess.common.util.SpUtils;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.widget.RoleTypeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

import static com.ralvitec.assess.MainTesting.shown;
import static com.ralvitec.assess.service.HttpTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switching role (MyRolesFragment) for a director who is also a teacher in a second kindergarten. */
@RunWith(RobolectricTestRunner.class)
public class MyRolesFragmentTest {

    /**
     * Fields initialise in the order they are written, so b exists before the rule is built, and
     * the rule and the request checks share this one Backend.
     */
    private final Backend b = Backend.start();

    @Rule
    public final MainTesting t = new MainTesting(b);

    @Test
    public void rolesGroupedByKindergartenAndPickingOneSwitches() {
        MainActivity main = t.openMain(signInAsDirectorOfFirstKindergarten());
        t.awaitHome();
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.piv_switch_role).performClick();
        // Two rows, one for each kindergarten: the first has only the director role on the left,
        // and the second has the teacher role on the left and the director role on the right.
        RecyclerView groups = list(main, 2);

        RoleTypeView director1 = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rtv_left);
        RoleTypeView teacher2 = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rtv_left);
        RoleTypeView director2 = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rtv_right);
        assertEquals("阳光幼儿园", ((TextView) groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_kindergartin_name)).getText().toString());
        assertEquals("园长", director1.getRoleNameView().getText().toString());
        assertEquals("老师", teacher2.getRoleNameView().getText().toString());
        assertEquals("园长", director2.getRoleNameView().getText().toString());
        // The role chosen at sign-in, director of the first kindergarten, starts out checked.
        assertTrue(director1.isChecked());

        teacher2.performClick();
        assertTrue(teacher2.isChecked());
        assertFalse(director1.isChecked());
        // Pressing a role saves it straight away: code 2 and kindergarten 2 are the teacher role
        // in the second kindergarten.
        assertEquals(2, UserSession.getRoleTypeCode(main, true));
        assertEquals(2, UserSession.getDefaultKindergartenId(main, true));

        // The back button sits in the fragment's own title bar, so it is found through the
        // fragment's view rather than the activity's.
        main.getSupportFragmentManager().findFragmentByTag(MyRolesFragment.TAG).getView().findViewById(R.id.img_base_title_back).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(shown(main, MyRolesFragment.TAG));
        assertTrue(shown(main, MeFragment.TAG));
        main.findViewById(R.id.tab_evaluation).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.baby_evaluation_view).performClick();
        // Only the last detail request is checked, so the test passes once any request made after
        // the switch asks for kindergarten 2, even if earlier ones asked for 1.
        waitFor("the new kindergarten's purchases", () -> !b.requestsTo("/api/v1/kindergarten/detail").isEmpty()
                && "2".equals(b.requestsTo("/api/v1/kindergarten/detail").get(b.requestsTo("/api/v1/kindergarten/detail").size() - 1).param("kindergarten_id")));
    }

    /** Signs 1002 in from the launcher as director of kindergarten 1 (roles: director of 1 and 2, teacher of 2). */
    private Intent signInAsDirectorOfFirstKindergarten() {
        // The flag is written before buildActivity().setup(), which runs the activity's creation.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "key_show_guider_fragment", false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_login_passw)).setText("director123");
        login.findViewById(R.id.custom_btn).performClick();
        // The first call waits for the role list's two rows and picks the director role; the
        // second finds the kindergarten list that comes next and picks the first kindergarten.
        list(login, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        list(login, 2).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Returns the Intent for MainActivity that the last choice started.
        return MainTesting.started(login, MainActivity.class);
    }

    /** The shown list once it holds count rows, laid out. */
    private static RecyclerView list(Activity activity, int count) {
        // Waits for an exact count, so a list still holding the previous screen's rows, or too few
        // rows, keeps the wait going.
        waitFor("the list", () -> {
            RecyclerView list = visibleList(activity);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        RecyclerView list = visibleList(activity);
        // measure(0, 0) uses unspecified sizes; the layout at 720×1280 then binds view holders,
        // and without it findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static RecyclerView visibleList(Activity activity) {
        // The view tree is walked in pre-order, so when more than one RecyclerView is shown, the
        // last one met wins; the result is null if none is shown.
        RecyclerView shown = null;
        for (View v : all(activity.getWindow().getDecorView())) {
            if (v instanceof RecyclerView && v.isShown()) {
                shown = (RecyclerView) v;
            }
        }
        return shown;
    }

    /**
     * Recursive pre-order list of root and all its descendants, root first.
     */
    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }
}

/*
 * Drives each dialog helper on one Robolectric activity and checks what the user sees and what
 * runs on a click. One list records which listener fired, so the final check on it shows both that
 * the pressed button's listener ran and that the other did not. Later steps read dialogs back
 * through ShadowDialog.getLatestDialog, so each step must leave its own dialog as the latest one
 * shown.
 */
package com.ralvitec.assess.service;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.service.dialog.CustomDialog;
import com.ralvitec.assess.service.dialog.SingleButtonDialog;
import com.ralvitec.assess.service.loading.DialogHelper;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;
import com.ralvitec.assess.service.toast.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dialogs show their texts and run the listener of the button pressed; toasts show. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void dialogButtonsRunTheirListenersAndClose() {
        // setup() takes the activity through create, start and resume, so the dialogs have a live
        // window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> pressed = new ArrayList<>();

        SingleButtonDialog notice = DialogHelper.getInstance().createInputDialog(activity, "温馨提示", "请授予存储权限", "确定");
        notice.setOkListener(v -> pressed.add("ok"));
        notice.show();
        assertEquals("请授予存储权限", ((TextView) notice.findViewById(R.id.tv_custom_dialog_content)).getText().toString());
        // Clicking the button, rather than calling the listener, also checks that the dialog
        // dismisses itself after running it.
        notice.findViewById(R.id.btn_custom_dialog_ok).performClick();
        assertFalse(notice.isShowing());

        // Only cancel is clicked below, so the list must read "ok" then "cancel" with no
        // "confirm": the confirm listener must not run.
        CustomDialog confirm = DialogHelper.getInstance().createMessageDialog(activity, "提示", "确定退出吗？");
        confirm.setConfirmListener(v -> pressed.add("confirm"));
        confirm.setCancelListener(v -> pressed.add("cancel"));
        confirm.show();
        confirm.findViewById(R.id.btn_custom_dialog_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(List.of("ok", "cancel"), pressed);

        // The call's result is not kept, so the dialog is fetched as the latest one shown.
        DialogHelper.getInstance().showConfirmDialog(activity, "说明", "内容");
        Dialog content = ShadowDialog.getLatestDialog();
        content.findViewById(R.id.content_dialog_close).performClick();
        assertFalse(content.isShowing());

        LoadingDialogHelper.show(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // dismiss takes no argument, so the helper keeps the dialog it showed; the check reads
        // that same latest dialog back.
        LoadingDialogHelper.dismiss();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The toast gets a string resource id, and the check compares against the resolved text.
        ToastUtil.show(activity, R.string.network_state_closed);
        assertEquals(activity.getString(R.string.network_state_closed), ShadowToast.getTextOfLatestToast());
    }
}

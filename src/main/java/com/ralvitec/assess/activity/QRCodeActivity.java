/*
 * Builds a query-style string from the session's default kindergarten id and user id. QrCodeUtils
 * turns it into a bitmap, which is shown, and the same string is kept as the view's tag. The
 * kindergarten name label is filled only when the role and its kindergarten are both present.
 */
package com.ralvitec.assess.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.framework.activity.RalvitecActivity;
import com.ralvitec.assess.service.loading.TitleBar;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.util.QrCodeUtils;

/**
 * The class QR code of the Me tab: the signed-in teacher's kindergarten and user id drawn by
 * QrCodeUtils, for parents to scan.
 */
public class QRCodeActivity extends RalvitecActivity {

    private ImageView qrCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(getString(R.string.title_class_code));
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qrCodeView = findView(R.id.iv_qr_code);
        RoleType roleType = UserSession.getRoleType(this);
        if (roleType != null && roleType.getKindergarten() != null) {
            ((TextView) findView(R.id.tv_qr_kindergarten)).setText(roleType.getKindergarten().getName());
        }
        // Example: kindergarten 12 and user 34 give "kindergarten_id=12&user_id=34", with the
        // values appearing exactly as the session returns them.
        String content = "kindergarten_id=" + UserSession.getDefaultKindergartenId(this) + "&user_id=" + UserSession.getUserId(this);
        Bitmap code = QrCodeUtils.createQrCode(this, content, null);
        qrCodeView.setImageBitmap(code);
        // The encoded text is kept on the view, so code holding the view can read it without
        // decoding the bitmap.
        qrCodeView.setTag(content);
    }
}

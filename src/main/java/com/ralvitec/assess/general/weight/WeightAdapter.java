/*
 * A CustomDialog subclass that adds nothing beyond passing the context to the parent constructor.
 */
package com.ralvitec.assess.general.weight;

import android.content.Context;

import com.ralvitec.assess.service.dialog.CustomDialog;

public class WeightAdapter extends CustomDialog {

    public WeightAdapter(Context context) {
        super(context);
    }
}

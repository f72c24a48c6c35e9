/*
 * Declares two callbacks, one taking a Context and one taking a View.
 */
package com.ralvitec.assess.babypad.ui;

import android.content.Context;
import android.view.View;

public interface ViewCallback {

    void onAttach(Context context);

    void onBind(View view);

}

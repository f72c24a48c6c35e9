/*
 * Receives a view's over-scroll totals on each change, with per-step differences, and again when
 * they are reset.
 */
package com.ralvitec.assess.framework.view;

import android.view.View;

public interface OverScrollListener {

    void onReset(View view, int offsets, int scrollDistances);

    void onScrolled(View view, int offsets, int scrollDistances,
            int offsetDiff, int scrollDiff);
}

/*
 * Rebuilds a stretched grid of centred text cells from a list of rows. Row 0 gets a grey
 * background and darker text, and the other rows get white with lighter text.
 */
package com.ralvitec.assess.framework.customradarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

/**
 * A table of texts: one row per list, one cell per string; the first row is the header.
 */
public class CustomTableLayout extends TableLayout {

    public CustomTableLayout(Context context) {
        super(context);
    }

    public CustomTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Rebuilds the table from rows; the lists are not kept. */
    public void setViewIsTextView(List<List<String>> rows) {
        // Old rows are cleared first, so calling this again replaces the table instead of adding
        // to it.
        removeAllViews();
        // The columns share the free width, so cells line up even when the texts differ in length.
        setStretchAllColumns(true);
        // 6 dp is turned into pixels for the screen, e.g. 12 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // An empty list leaves an empty table, and rows of different lengths simply get different
        // cell counts.
        for (int r = 0; r < rows.size(); r++) {
            TableRow row = new TableRow(getContext());
            row.setBackgroundColor(r == 0 ? Color.rgb(0xf0, 0xf0, 0xf0) : Color.WHITE);
            for (String cell : rows.get(r)) {
                TextView text = new TextView(getContext());
                text.setText(cell);
                text.setGravity(Gravity.CENTER);
                text.setPadding(padding, padding, padding, padding);
                text.setTextColor(r == 0 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x69, 0x69, 0x69));
                row.addView(text);
            }
            addView(row);
        }
    }
}

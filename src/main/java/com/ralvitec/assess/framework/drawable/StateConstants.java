/*
 * Short aliases for platform state attribute ids; the builders negate them to mean the state must
 * be off.
 */
package com.ralvitec.assess.framework.drawable;

public interface StateConstants {
    int stateFocused = android.R.attr.state_focused;
    int stateWindowFocused = android.R.attr.state_window_focused;
    int stateEnabled = android.R.attr.state_enabled;
    int statePressed = android.R.attr.state_pressed;
    int stateChecked = android.R.attr.state_checked;
    int stateSelected = android.R.attr.state_selected;
}

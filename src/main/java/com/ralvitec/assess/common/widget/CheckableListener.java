package com.ralvitec.assess.common.widget;

import android.widget.Checkable;

/**
 * Callback for checked-state changes of a Checkable.
 */
public interface CheckableListener {

  /**
   * Called when the checked state of a Checkable has changed.
   *
   * @param checkable The Checkable whose state has changed.
   * @param isChecked The new checked state of checkable.
   */
  void onCheckChanged(Checkable checkable, boolean isChecked);
}

package com.valnofen.landscapevideocapture.view;

import android.graphics.Rect;

/**
 * What CaptureLayout's buttons and taps ask of the capture engine.
 */
public interface CaptureBridge {

    void onRecordButtonClicked();

    void onAcceptButtonClicked();

    void onDeclineButtonClicked();

    void onToggleCameraButtonClicked();

    void onCancelButtonClicked();

    /** Focuses on area (camera coordinates -1000..1000); true when the camera refocused. */
    boolean focusOnArea(int weight, Rect area);
}

/*
 * Switches the capture buttons between two states: the record button alone, or accept and decline
 * together. Buttons being shown fade in from fully transparent over DURATION_MS, while buttons
 * being hidden disappear at once.
 */
package com.valnofen.landscapevideocapture.view;

import android.view.View;
import android.widget.ImageView;

/**
 * Fades the capture buttons between the ready state (record) and the preview state (accept,
 * decline).
 */
public class ViewAnimationHelper {

    private static final long DURATION_MS = 200;

    public static void animateToReadyState(ImageView recordButton, ImageView acceptButton, ImageView declineButton) {
        show(recordButton);
        hide(acceptButton);
        hide(declineButton);
    }

    public static void animateToPreviewState(ImageView recordButton, ImageView acceptButton, ImageView declineButton) {
        hide(recordButton);
        show(acceptButton);
        show(declineButton);
    }

    private static void show(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION_MS).start();
    }

    private static void hide(View view) {
        // Stops a fade-in that show may still be running, so hiding a button mid-animation leaves
        // nothing animating the invisible view.
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.INVISIBLE);
    }
}

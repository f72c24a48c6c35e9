/*
 * Callback receiving a progress bar's clamped progress and its maximum.
 */
package com.valnofen.landscapevideocapture.view.progressbar;

public interface ProgressBarListener {

    void onProgressChanged(int current, int max);
}

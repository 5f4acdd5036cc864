// Stand-in for the car app's share SDK (com.micar.share, not served): the chooser and result
// callbacks CarShare sets.
package com.micar.share;

public interface OnShareResultListener {
    void onShareTargetChosen(int shareTarget, int chosenType);

    void onShareResult(int shareTarget, int shareResult);
}

package com.xiaomi.shop.ui;

/**
 * The home tab of the legacy home screen: the home page of HomeFragment1, with what the home
 * screen asks of its home tab (fold the big picture away, the banner shown).
 */
public class HomeFragment extends HomeFragment1 {

    /** Folds the big first picture into the banner, as leaving the tab does. */
    public void switcherImage() {
        switchBigImageLayout();
    }

    /** The banner page shown now, where the full-screen pictures start. */
    public int getCurrentPosition() {
        return getCurrentItemIndex();
    }
}

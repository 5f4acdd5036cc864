/*
 * Singleton created on first use that gives out the fixed names the product card uses with React
 * Native and Weex, and remembers the card view set last.
 */
package com.dorleno.ypdcard;

import com.dorleno.ypdcard.widget.YPDCardView;

import java.lang.ref.WeakReference;

/**
 * Process-wide singleton of the product card: the component and module names registered with RN
 * and Weex, and the card view created last.
 */
public class YPDCard {
    private static final String ypdCardRNComponent = "YPDProductCard";
    private static final String ypdCardRNModule = "YPDProductCardModule";
    private static final String ypdCardComponent = "YPDProductCardComponent";
    private static volatile YPDCard ypdCard;
    /**
     * A weak reference, so the singleton doesn't keep a finished card view alive; once it is
     * collected, getYPDCardView returns null.
     */
    private WeakReference<YPDCardView> mCardView;

    private YPDCard() {
    }

    public static YPDCard getInstance() {
        // Double-checked locking on the volatile field makes one instance across threads.
        if (ypdCard == null) {
            synchronized (YPDCard.class) {
                if (ypdCard == null) {
                    ypdCard = new YPDCard();
                }
            }
        }
        return ypdCard;
    }

    public void setYPDCardView(YPDCardView view) {
        mCardView = new WeakReference<>(view);
    }

    public YPDCardView getYPDCardView() {
        // Null both before any view is set and after the set view is collected.
        return mCardView == null ? null : mCardView.get();
    }

    public String getRNComponentName() {
        return ypdCardRNComponent;
    }

    public String getRNModuleName() {
        return ypdCardRNModule;
    }

    public String getWXComponentName() {
        return ypdCardComponent;
    }
}

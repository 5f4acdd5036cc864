/*
 * Binds a card list item to two data objects: a CardItemBean supplying the background image,
 * titles, subtitles and a mask tag, and a CardPrivaryData whose maskSubtitle flag decides whether
 * subtitles show their real text or a masking string. Setters and observed-property callbacks only
 * OR bits into mDirtyFlags under the object lock and request a rebind. executeBindings later takes
 * those bits, reads just the values the set bits depend on, and writes only the affected views.
 * The check box works both ways: its checked state follows maskSubtitle, and user toggles are
 * written back through an inverse listener. Instances come from the static inflate and bind
 * methods, which check the root's layout tag.
 */
package com.xiaomi.jr.databinding;

import android.view.View;

import com.xiaomi.jr.R;
import com.xiaomi.jr.model.CardPrivaryData;
import com.xiaomi.jr.model.list.CardItemBean;
import com.xiaomi.jr.utils.Utils;

public class ItemCardBinding extends android.databinding.ViewDataBinding {

    /**
     * Both tables are null, so the layout declares no included layouts and no extra views looked
     * up only by id.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.TextView blSubtitleTextview;
    public final android.widget.TextView blTitleTextview;
    public final android.widget.TextView brSubtitleTextview;
    public final android.widget.TextView brTitleTextview;
    private final android.widget.FrameLayout rootFrame;
    private final android.widget.ImageView bgImage;
    private final android.widget.RelativeLayout tlContainer;
    private final android.widget.CheckBox maskCheckBox;
    public final android.widget.TextView tlSubtitleTextview;
    public final android.widget.TextView tlTitleTextview;
    // variables
    private CardItemBean mItem;
    /**
     * The item and this data object are the two observed variables; each is replaced through its
     * setter so observation and dirty bits stay in step.
     */
    private CardPrivaryData mPrivaryData;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener maskCheckBoxandroidCheckedAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs when the check box's checked state changes, copying it into privaryData so the
        // model follows the user's toggle.
        @Override
        public void onChange() {
            // Property: privaryData.maskSubtitle
            boolean privaryDataMaskSubtitle = maskCheckBox.isChecked();
            // localize variables for thread safety
            // privaryData != null
            boolean privaryDataJavaLangObjectNull = false;
            // privaryData
            CardPrivaryData privaryData = mPrivaryData;


            // With no privaryData bound, the toggle is stored nowhere, and a later rebind covering
            // 0x1802 sets the box back to unchecked.
            privaryDataJavaLangObjectNull = (privaryData) != (null);
            // privaryData.maskSubtitle = privaryDataMaskSubtitle
            if (privaryDataJavaLangObjectNull) {
                privaryData.setMaskSubtitle(privaryDataMaskSubtitle);
            }
        }
    };
    // combined state field
    private long mDirtyFlags = 0xffff_ffff_ffff_ffffL;

    /**
     * The 2 passed to the superclass is the number of observed slots: slot 0 holds the item and
     * slot 1 the privaryData, matching updateRegistration and onFieldChange. mapBindings returns
     * the 10 views indexed by their layout tags; each tag is cleared once the view is captured,
     * and invalidateAll schedules the first full bind.
     */
    public ItemCardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.blSubtitleTextview = (android.widget.TextView) bindings[5];
        this.blSubtitleTextview.setTag(null);
        this.blTitleTextview = (android.widget.TextView) bindings[6];
        this.blTitleTextview.setTag(null);
        this.brSubtitleTextview = (android.widget.TextView) bindings[7];
        this.brSubtitleTextview.setTag(null);
        this.brTitleTextview = (android.widget.TextView) bindings[8];
        this.brTitleTextview.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.bgImage = (android.widget.ImageView) bindings[1];
        this.bgImage.setTag(null);
        this.tlContainer = (android.widget.RelativeLayout) bindings[2];
        this.tlContainer.setTag(null);
        this.maskCheckBox = (android.widget.CheckBox) bindings[9];
        this.maskCheckBox.setTag(null);
        this.tlSubtitleTextview = (android.widget.TextView) bindings[4];
        this.tlSubtitleTextview.setTag(null);
        this.tlTitleTextview = (android.widget.TextView) bindings[3];
        this.tlTitleTextview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x1000 is the full-refresh bit: every mask tested in executeBindings includes
                // it, and only it triggers the one-time typeface and listener setup, so replacing
                // any pending bits with it loses nothing.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Id 20 is the item and id 29 the privaryData; any other id returns false to report that
        // this layout has no such variable, and a value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        // 20: item
        if (20 == variableId) {
            setItem((CardItemBean) variable);
        }
        // 29: privaryData
        else if (29 == variableId) {
            setPrivaryData((CardPrivaryData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(CardItemBean Item) {
        // Moves observation in slot 0 to the new item before storing it, so later property changes
        // on the new object reach onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        // Bit 0x1 appears in every item-dependent mask, so a new item refreshes the background,
        // all titles, subtitles and the check box visibility.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    public CardItemBean getItem() {
        return mItem;
    }
    public void setPrivaryData(CardPrivaryData PrivaryData) {
        // Slot 1 observation and bit 0x2 do the same for privaryData, which feeds all three
        // subtitle texts and the check box state.
        updateRegistration(1, PrivaryData);
        this.mPrivaryData = PrivaryData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    public CardPrivaryData getPrivaryData() {
        return mPrivaryData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a property change by slot; returning true tells the base class a rebind is
        // needed, while an unknown slot returns false and changes nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((CardItemBean) object, fieldId);
            case 1 :
                return onChangePrivaryData((CardPrivaryData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(CardItemBean Item, int fieldId) {
        // Field id 0 stands for every property at once, so it sets the same bit as assigning a new
        // item.
        if (fieldId == 0) {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        // Each known property sets only the bit for the views it feeds, for example a tlTitle
        // change sets 0x8 and refreshes just the top-left container and title; unknown field ids
        // return false and cause no rebind.
        switch (fieldId) {
            // bg
            case 5: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // blSubtitle
            case 6: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
            // blTitle
            case 7: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
            // brSubtitle
            case 8: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
            // brTitle
            case 9: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
            // maskSubtitleTag
            case 25: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
            // tlSubtitle
            case 37: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
            // tlTitle
            case 38: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangePrivaryData(CardPrivaryData PrivaryData, int fieldId) {
        // As with the item, field id 0 marks the whole privaryData as changed through bit 0x2.
        if (fieldId == 0) {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        switch (fieldId) {
            // maskSubtitle
            case 24: {
                synchronized(this) {
                        // maskSubtitle sets two bits: 0x400 drives the three subtitle texts and
                        // 0x800 drives the check box state.
                        mDirtyFlags |= 0xc00L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking the bits and clearing them inside one lock means a change that arrives during
        // this pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
            // Read item
            CardItemBean item = mItem;
            // Read privaryData.maskSubtitle
            boolean privaryDataMaskSubtitle = false;
            // Read privaryData
            CardPrivaryData privaryData = mPrivaryData;
            // Read String.isEmpty() ? View.GONE : View.VISIBLE
            int itemBrTitleJavaLangStringIsEmptyViewGONEViewVISIBLE = 0;
            // Read String.isEmpty() ? View.GONE : View.VISIBLE
            int itemTlTitleJavaLangStringIsEmptyViewGONEViewVISIBLE = 0;
            // Read item.blSubtitle
            java.lang.String itemBlSubtitle = null;
            // Read item.maskSubtitleTag
            java.lang.String itemMaskSubtitleTag = null;
            // Read text shown in brSubtitleTextview
            java.lang.String brSubtitleText = null;
            // Read item.tlSubtitle
            java.lang.String itemTlSubtitle = null;
            // Read item.brTitle
            java.lang.String itemBrTitle = null;
            // Read text shown in blSubtitleTextview
            java.lang.String blSubtitleText = null;
            // Read !String.isEmpty() ? View.VISIBLE : View.GONE
            int itemMaskSubtitleTagViewVISIBLEViewGONE = 0;
            // Read item.bg
            java.lang.String itemBg = null;
            // Read item.tlTitle
            java.lang.String itemTlTitle = null;
            // Read !privaryDataMaskSubtitle
            boolean notPrivaryDataMaskSubtitle = false;
            // Read !privaryDataMaskSubtitle ? true : String.isEmpty()
            boolean showItemBrSubtitle = false;
            // Read text shown in tlSubtitleTextview
            java.lang.String tlSubtitleText = null;
            // Read privaryData.maskSubtitle for the check box
            boolean privaryDataMaskSubtitleChecked = false;
            // Read item.brSubtitle
            java.lang.String itemBrSubtitle = null;
            // Read item.blTitle
            java.lang.String itemBlTitle = null;
            // Read String.isEmpty()
            boolean itemBrTitleJavaLangStringIsEmpty = false;

        // 0x12cd is the union of the item-only masks below (mask tag, brTitle, bg, tlTitle,
        // blTitle), so this stage is skipped when only privaryData changed.
        if ((dirtyFlags & 0x12cdL) != 0) {

            // An empty or null maskSubtitleTag hides the check box with GONE; any non-empty tag
            // makes it VISIBLE.
            if ((dirtyFlags & 0x1201L) != 0) {

                    // read item.maskSubtitleTag
                    if (item != null) {
                        itemMaskSubtitleTag = item.getMaskSubtitleTag();
                    }
                    // read !String.isEmpty()
                    boolean itemMaskSubtitleTagNotEmpty = !android.text.TextUtils.isEmpty(itemMaskSubtitleTag);
                if((dirtyFlags & 0x1201L) != 0) {
                    if(itemMaskSubtitleTagNotEmpty) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }

                    // read !String.isEmpty() ? View.VISIBLE : View.GONE
                    itemMaskSubtitleTagViewVISIBLEViewGONE = ((itemMaskSubtitleTagNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // brTitle supplies both its own text and its visibility: empty or null gives GONE, so
            // the bottom-right title takes no space.
            if ((dirtyFlags & 0x1081L) != 0) {

                    // read item.brTitle
                    if (item != null) {
                        itemBrTitle = item.getBrTitle();
                    }
                    // read String.isEmpty()
                    itemBrTitleJavaLangStringIsEmpty = android.text.TextUtils.isEmpty(itemBrTitle);
                if((dirtyFlags & 0x1081L) != 0) {
                    if(itemBrTitleJavaLangStringIsEmpty) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                    // read String.isEmpty() ? View.GONE : View.VISIBLE
                    itemBrTitleJavaLangStringIsEmptyViewGONEViewVISIBLE = ((itemBrTitleJavaLangStringIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // With a null item, itemBg stays null and that null is what reaches the image loader.
            if ((dirtyFlags & 0x1005L) != 0 && item != null) {

                    // read item.bg
                    itemBg = item.getBg();
            }
            // An empty tlTitle hides the whole top-left container, subtitle included, not just the
            // title view.
            if ((dirtyFlags & 0x1009L) != 0) {

                    // read item.tlTitle
                    if (item != null) {
                        itemTlTitle = item.getTlTitle();
                    }
                    // read String.isEmpty()
                    boolean itemTlTitleJavaLangStringIsEmpty = android.text.TextUtils.isEmpty(itemTlTitle);
                if((dirtyFlags & 0x1009L) != 0) {
                    if(itemTlTitleJavaLangStringIsEmpty) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }

                    // read String.isEmpty() ? View.GONE : View.VISIBLE
                    itemTlTitleJavaLangStringIsEmptyViewGONEViewVISIBLE = ((itemTlTitleJavaLangStringIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x1041L) != 0 && item != null) {

                    // read item.blTitle
                    itemBlTitle = item.getBlTitle();
            }
        }
        // 0x1db3 covers every view that reads privaryData; a null privaryData counts as unmasked,
        // so real subtitles are shown and the box is unchecked.
        if ((dirtyFlags & 0x1db3L) != 0) {

            if ((dirtyFlags & 0x15b3L) != 0) {

                    // read privaryData.maskSubtitle
                    if (privaryData != null) {
                        privaryDataMaskSubtitle = privaryData.isMaskSubtitle();
                    }
                    // read !privaryDataMaskSubtitle
                    notPrivaryDataMaskSubtitle = !privaryDataMaskSubtitle;
                // These branch bits steer the next stage: 0x100000 and 0x4000000 (unmasked) make
                // the bottom-left and top-left subtitles be read, and 0x800000 (masked) makes
                // brTitle be read.
                if((dirtyFlags & 0x1423L) != 0) {
                    if(notPrivaryDataMaskSubtitle) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                if((dirtyFlags & 0x1583L) != 0) {
                    if(notPrivaryDataMaskSubtitle) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                if((dirtyFlags & 0x1413L) != 0) {
                    if(notPrivaryDataMaskSubtitle) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
            }
            // The check box state is read separately under 0x1802 so a maskSubtitle change can
            // update the box even when no subtitle mask is set.
            if ((dirtyFlags & 0x1802L) != 0 && privaryData != null) {

                    // read privaryData.maskSubtitle
                    privaryDataMaskSubtitleChecked = privaryData.isMaskSubtitle();
            }
        }
        // Must run after the branch bits above are set; it fetches only the item values the chosen
        // branch will display, so masked subtitles are never read from the item.
        if ((dirtyFlags & 0x4900000L) != 0) {

            if ((dirtyFlags & 0x100000L) != 0 && item != null) {

                    // read item.blSubtitle
                    itemBlSubtitle = item.getBlSubtitle();
            }
            if ((dirtyFlags & 0x4000000L) != 0 && item != null) {

                    // read item.tlSubtitle
                    itemTlSubtitle = item.getTlSubtitle();
            }
            // brTitle is read again because a change to maskSubtitle alone leaves 0x1081 clear,
            // yet the masked bottom-right choice below still needs to know whether brTitle is
            // empty.
            if ((dirtyFlags & 0x800000L) != 0) {

                    // read item.brTitle
                    if (item != null) {
                        itemBrTitle = item.getBrTitle();
                    }
                    // read String.isEmpty()
                    itemBrTitleJavaLangStringIsEmpty = android.text.TextUtils.isEmpty(itemBrTitle);
                if((dirtyFlags & 0x1081L) != 0) {
                    if(itemBrTitleJavaLangStringIsEmpty) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
        }
        // Unmasked shows item.blSubtitle; masked shows the card_mask_subtitle_text string resource
        // instead.
        if ((dirtyFlags & 0x1423L) != 0) {

                // read !privaryDataMaskSubtitle ? item.blSubtitle : @string/card_mask_subtitle_text
                blSubtitleText = ((notPrivaryDataMaskSubtitle) ? (itemBlSubtitle) : (blSubtitleTextview.getResources().getString(R.string.card_mask_subtitle_text)));
        }
        // Unmasked always gives true; masked with brTitle "Due" gives false, so the mask string is
        // shown, and masked with an empty brTitle gives true, so item.brSubtitle is shown.
        if ((dirtyFlags & 0x1583L) != 0) {

                // while masked, the bottom-right subtitle is only kept when there is no bottom-right title
                showItemBrSubtitle = ((notPrivaryDataMaskSubtitle) ? (true) : (itemBrTitleJavaLangStringIsEmpty));
            if((dirtyFlags & 0x1583L) != 0) {
                if(showItemBrSubtitle) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }
        // The top-left subtitle follows the same rule as the bottom-left one: item.tlSubtitle when
        // unmasked, the mask string resource when masked.
        if ((dirtyFlags & 0x1413L) != 0) {

                // read !privaryDataMaskSubtitle ? item.tlSubtitle : @string/card_mask_subtitle_text
                tlSubtitleText = ((notPrivaryDataMaskSubtitle) ? (itemTlSubtitle) : (tlSubtitleTextview.getResources().getString(R.string.card_mask_subtitle_text)));
        }
        // item.brSubtitle is fetched only when bit 0x40000 says it will actually be displayed.
        if ((dirtyFlags & 0x40000L) != 0 && item != null) {

                // read item.brSubtitle
                itemBrSubtitle = item.getBrSubtitle();
        }
        // This choice depends on showItemBrSubtitle and so must come after it and after the
        // brSubtitle read above.
        if ((dirtyFlags & 0x1583L) != 0) {

                // read showItemBrSubtitle ? item.brSubtitle : @string/card_mask_subtitle_text
                brSubtitleText = ((showItemBrSubtitle) ? (itemBrSubtitle) : (brSubtitleTextview.getResources().getString(R.string.card_mask_subtitle_text)));
        }

        // Runs only on a full refresh: typefaces are fixed per view, light for the top-left
        // subtitle and regular for the rest.
        if ((dirtyFlags & 0x1000L) != 0) {

            MiFiBindingAdapter.setCustomTypeface(this.blSubtitleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.blTitleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.brSubtitleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            MiFiBindingAdapter.setCustomTypeface(this.brTitleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
            // No plain change listener is attached, only the inverse listener, so user toggles
            // flow back through its onChange into privaryData.
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.maskCheckBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, maskCheckBoxandroidCheckedAttrChanged);
            MiFiBindingAdapter.setCustomTypeface(this.tlSubtitleTextview, MiFiBindingAdapter.CustomTypefaceType.LIGHT);
            MiFiBindingAdapter.setCustomTypeface(this.tlTitleTextview, MiFiBindingAdapter.CustomTypefaceType.REGULAR);
        }
        // From here on each view is written only when one of its dependency bits is set, with the
        // values computed above.
        if ((dirtyFlags & 0x1423L) != 0) {

            MiFiBindingAdapter.setRichText(this.blSubtitleTextview, blSubtitleText);
        }
        // With a null item, blTitle stays null and that null is passed as the text.
        if ((dirtyFlags & 0x1041L) != 0) {

            MiFiBindingAdapter.setRichText(this.blTitleTextview, itemBlTitle);
        }
        if ((dirtyFlags & 0x1583L) != 0) {

            MiFiBindingAdapter.setRichText(this.brSubtitleTextview, brSubtitleText);
        }
        if ((dirtyFlags & 0x1081L) != 0) {

            MiFiBindingAdapter.setRichText(this.brTitleTextview, itemBrTitle);
            // Visibility is applied together with the text so an empty bottom-right title is also
            // removed from the layout.
            this.brTitleTextview.setVisibility(itemBrTitleJavaLangStringIsEmptyViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x1005L) != 0) {

            // Passes the background address, the card placeholder drawable for both drawable
            // arguments and the screen width taken from the root view's context.
            MiFiBindingAdapter.loadImage(this.bgImage, itemBg, getDrawableFromResource(bgImage, R.drawable.card_bg_placeholder), getDrawableFromResource(bgImage, R.drawable.card_bg_placeholder), Utils.getScreenWidth(getRoot().getContext()));
        }
        if ((dirtyFlags & 0x1009L) != 0) {

            // The container's visibility is set before the title text; both depend only on
            // tlTitle.
            this.tlContainer.setVisibility(itemTlTitleJavaLangStringIsEmptyViewGONEViewVISIBLE);
            MiFiBindingAdapter.setRichText(this.tlTitleTextview, itemTlTitle);
        }
        // Checked only when privaryData is non-null and its maskSubtitle is true; otherwise the
        // box is set unchecked.
        if ((dirtyFlags & 0x1802L) != 0) {

            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.maskCheckBox, privaryDataMaskSubtitleChecked);
        }
        // Visibility follows maskSubtitleTag alone, independent of whether subtitles are currently
        // masked.
        if ((dirtyFlags & 0x1201L) != 0) {

            this.maskCheckBox.setVisibility(itemMaskSubtitleTagViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x1413L) != 0) {

            MiFiBindingAdapter.setRichText(this.tlSubtitleTextview, tlSubtitleText);
        }
    }

    /**
     * Overloads without a component use the default binding component from DataBindingUtil.
     */
    public static ItemCardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemCardBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemCardBinding>inflate(inflater, com.xiaomi.shop.R.layout.item_card, root, attachToRoot, bindingComponent);
    }
    public static ItemCardBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemCardBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the root's
        // layout tag is checked.
        return bind(inflater.inflate(com.xiaomi.shop.R.layout.item_card, null, false), bindingComponent);
    }
    public static ItemCardBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemCardBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from this layout fails the tag check and throws a RuntimeException
        // that includes the tag it found.
        if (!"layout/item_card_0".equals(view.getTag())) {
            throw new java.lang.RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCardBinding(bindingComponent, view);
    }}

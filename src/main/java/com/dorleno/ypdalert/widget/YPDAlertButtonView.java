/*
 * Builds the row or column of buttons at the bottom of an alert from YPDAlertData. updateViews
 * stores the alert data, gives each button its list index as key, then lays the buttons out
 * horizontally with separator lines for Alert and Prompt types or vertically with margins for
 * other types. Each button is a YPDRoundCornerButton styled by orientation and button type, with
 * custom theme colours applied over the defaults. A click runs the button's listener with callback
 * data (the key, plus Prompt input read through YPDAlertManager by alert id) and then dismisses
 * through the manager when auto-dismiss is set. Click handlers read the stored alert data, so
 * updateViews must run before any click.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorleno.ypdalert.R;
import com.dorleno.ypdalert.manager.YPDAlertManager;
import com.dorleno.ypdalert.pojo.YPDAlertButtonData;
import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdalert.type.YPDAlertAnimationType;
import com.dorleno.ypdalert.type.YPDAlertButtonType;
import com.dorleno.ypdalert.type.YPDAlertType;

import java.util.List;

/**
 * <p>
 * 弹窗按钮父容器
 */
public class YPDAlertButtonView extends LinearLayout {
    /**
     * 弹窗数据
     */
    private YPDAlertData mYPDAlertData;

    public YPDAlertButtonView(@NonNull Context context) {
        this(context, null);
    }

    public YPDAlertButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDAlertButtonView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更新视图
     *
     * @param alertData 弹窗数据
     */
    public void updateViews(YPDAlertData alertData) {
        //如果数据为空，则不处理
        if (alertData == null) {
            return;
        }
        // The data is kept for the click handler and getCallBackData, which read its type, id,
        // button count and animation type at click time; a null argument returns before this line
        // and leaves the previous data and children in place.
        this.mYPDAlertData = alertData;

        final String type = this.mYPDAlertData.getType();
        final List<YPDAlertButtonData> buttons = this.mYPDAlertData.getButtons();
        //如果是自定义弹窗不处理；如果按钮数据为空、size 0，则不处理
        if (TextUtils.equals(type, YPDAlertType.TYPE_CUSTOM_NOTICE)
                || buttons == null
                || buttons.isEmpty()) {
            // Returning here keeps whatever buttons were built before, since removeAllViews only
            // runs inside the two layout methods.
            return;
        }

        // Keys are positions as text, so with three buttons the third reports key "2" in its
        // callback; null entries are skipped but still count toward the index.
        for (int index = 0; index < buttons.size(); index++) {
            final YPDAlertButtonData item = buttons.get(index);
            if (item != null) {
                item.setKey(String.valueOf(index));
            }
        }

        //警告、输入弹窗 横向展示；其他 纵向展示
        if (TextUtils.equals(type, YPDAlertType.TYPE_ALERT) || TextUtils.equals(type, YPDAlertType.TYPE_PROMPT)) {
            // Both branches clear the children first, so calling updateViews again replaces the
            // buttons instead of appending to them.
            updateHButtons(buttons);
        } else {
            updateVButtons(buttons);
        }
    }

    /**
     * 更新水平排列按钮
     *
     * @param buttons 按钮
     */
    private void updateHButtons(List<YPDAlertButtonData> buttons) {
        //设置布局为水平
        setOrientation(HORIZONTAL);
        //移除全部
        removeAllViews();

        // One LayoutParams instance with width 0 and weight 1 is shared by every button, so the
        // buttons split the width equally while separator lines keep their own fixed width. With
        // three buttons the children are button, line, button, line, button.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        for (int index = 0; index < buttons.size(); index++) {
            final YPDAlertButtonData button = buttons.get(index);
            if (index != 0) {
                addView(newLine());
            }
            addView(newButton(params, button));
        }
    }

    /**
     * 更新垂直排列按钮
     *
     * @param buttons 按钮
     */
    private void updateVButtons(List<YPDAlertButtonData> buttons) {
        //设置为垂直
        setOrientation(VERTICAL);
        //移除全部
        removeAllViews();

        for (int index = 0; index < buttons.size(); index++) {
            final YPDAlertButtonData button = buttons.get(index);
            // Params are created per button here because margins depend on position: the first
            // button has no top margin, the last gets the bottom margin, and a single button gets
            // the side and bottom margins but no top one.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = getDimensionPixelSize(R.dimen.ypd_notice_button_h_margin);
            params.rightMargin = params.leftMargin;
            if (index != 0) {
                params.topMargin = getDimensionPixelSize(R.dimen.ypd_notice_button_v_margin);
            }
            if (index == buttons.size() - 1) {
                params.bottomMargin = getDimensionPixelSize(R.dimen.ypd_notice_button_v_bottom_margin);
            }
            addView(newButton(params, button));
        }
    }

    /**
     * 创建竖线
     *
     * @return 竖线
     */
    private View newLine() {
        final View view = new View(getContext());
        // Width is the pixel size of ypd_alert_dp_05 and height matches the parent, so the line
        // spans the row height between two buttons.
        view.setLayoutParams(new LayoutParams(getDimensionPixelSize(R.dimen.ypd_alert_dp_05), LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(getResources().getColor(R.color.ypd_alert_button_line));

        return view;
    }

    /**
     * 创建按钮
     *
     * @param params layoutParams
     * @param data   buttonBean
     * @return 按钮
     */
    private Button newButton(LinearLayout.LayoutParams params, YPDAlertButtonData data) {
        // These defaults hold for any type not matched below; an empty colorBg array is passed
        // when no fill colours are chosen.
        int[] colorBg = {};
        int textSize = getDimensionPixelSize(R.dimen.ypd_alert_sp_13);
        int height = getDimensionPixelSize(R.dimen.ypd_alert_button_height);
        int textColor = getColor(R.color.ypd_alert_color_s);
        // 大于0时表示需要描边
        int strokeWidth = 0;
        int radius = 0;
        //水平排列按钮
        if (getOrientation() == LinearLayout.HORIZONTAL) {

            // In the horizontal row only the confirm button differs, by its text colour; every
            // button keeps stroke 0, radius 0 and the default height.
            if (TextUtils.equals(data.getType(), YPDAlertButtonType.BUTTON_CONFIRM)) {
                strokeWidth = 0;
                textColor = getColor(R.color.ypd_alert_button_text);
            } else {
                strokeWidth = 0;
            }
        }
        // 垂直排列按钮
        else if (getOrientation() == LinearLayout.VERTICAL) {
            // Vertical buttons start from the vertical_3 height; confirm and cancel override it
            // with vertical_1 and vertical_2, while ignore changes only its text colour.
            height = getDimensionPixelSize(R.dimen.ypd_alert_button_height_vertical_3);
            if (TextUtils.equals(data.getType(), YPDAlertButtonType.BUTTON_CONFIRM)) {
                strokeWidth = 0;
                textColor = Color.WHITE;
                textSize = getDimensionPixelSize(R.dimen.ypd_alert_sp_15);
                height = getDimensionPixelSize(R.dimen.ypd_alert_button_height_vertical_1);
                // Confirm gets a two-colour fill from the start and end colours, white text at
                // sp_15 and the notice radius.
                colorBg = new int[]{getColor(R.color.ypd_alert_button_bg_start), getColor(R.color.ypd_alert_button_bg_end)};
                radius = getDimensionPixelSize(R.dimen.ypd_notice_button_radius);
            } else if (TextUtils.equals(data.getType(), YPDAlertButtonType.BUTTON_CANCEL)) {
                // Cancel is the only type that sets a stroke, using 1 as a flag that the check
                // below turns into a real width.
                strokeWidth = 1;
                radius = getDimensionPixelSize(R.dimen.ypd_alert_dp_18);
                height = getDimensionPixelSize(R.dimen.ypd_alert_button_height_vertical_2);
                colorBg = new int[]{getColor(R.color.ypd_white), getColor(R.color.ypd_white)};
            } else if (TextUtils.equals(data.getType(), YPDAlertButtonType.BUTTON_IGNORE)) {
                strokeWidth = 0;
                textColor = getColor(R.color.ypd_alert_color_n);
            } else {
                strokeWidth = 0;
            }
        }

        // Up to here strokeWidth is only a flag: for a vertical cancel button 1 becomes the pixel
        // size of ypd_alert_dp_05, and every other case stays 0.
        if (strokeWidth> 0){
            strokeWidth=getDimensionPixelSize(R.dimen.ypd_alert_dp_05);
        }
        List<String> backgroundColors = null;
        // backgroundColors stays null unless the button's custom theme lists at least one colour,
        // so an empty custom list is passed on as null.
        if (data != null
                && data.getCustomTheme() != null
                && data.getCustomTheme().getBackgroundColors() != null
                && data.getCustomTheme().getBackgroundColors().size() > 0) {
            backgroundColors = data.getCustomTheme().getBackgroundColors();
        }

        // Both colour setters run in order, first with the type-based colorBg and then with the
        // custom list or null.
        YPDRoundCornerButton btn = new YPDRoundCornerButton(getContext())
                .setColorBg(colorBg)
                .setColorBg(backgroundColors)
                .setStrokeWidth(strokeWidth)
                .setRadius(radius)
                .create();


        //文本居中显示
        btn.setGravity(Gravity.CENTER);
        //布局样式
        btn.setLayoutParams(params != null ? params : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        //设置文本颜色
        btn.setTextColor(textColor);
        // 优先使用自定义
        if (data != null && data.getCustomTheme() != null && data.getCustomTheme().getTextColor() != null) {
            // An unparsable custom text colour makes Color.parseColor throw; the exception is
            // printed and the type-based colour set just above stays.
            try {
                btn.setTextColor(Color.parseColor(data.getCustomTheme().getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //设置字体大小
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // 按钮高度设置
        btn.setMinHeight(height);
        //更新文本
        updateButtonText(btn, data);
        //显示按钮
        displayButton(btn, data);

        return btn;
    }

    /**
     * 更新文本
     *
     * @param button 按钮
     * @param data   按钮数据
     */
    private void updateButtonText(Button button, YPDAlertButtonData data) {
        // Without a type the button gets no text at all, even if the data has a title, because
        // this returns before setText.
        if (button == null || data == null || TextUtils.isEmpty(data.getType())) {
            return;
        }

        String defaultTitle = "";
        final String type = data.getType();
        switch (type) {
            //确认
            case YPDAlertButtonType.BUTTON_CONFIRM:
                defaultTitle = getString(R.string.ypd_alert_confirm);
                break;
            //取消
            case YPDAlertButtonType.BUTTON_CANCEL:
                defaultTitle = getString(R.string.ypd_alert_cancel);
                break;
            case YPDAlertButtonType.BUTTON_IGNORE:
                defaultTitle = getString(R.string.ypd_alert_ignore);
                break;
            case YPDAlertButtonType.BUTTON_CUSTOM:
                defaultTitle = getString(R.string.ypd_alert_custom);
                break;
            default:
                break;
        }

        // A non-empty title wins; otherwise the default string for the type is used, and an
        // unknown type gets an empty label.
        button.setText(!TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : defaultTitle);
    }

    /**
     * 显示按钮
     *
     * @param btn        按钮
     * @param buttonBean 按钮数据
     */
    private void displayButton(Button btn, YPDAlertButtonData buttonBean) {
        if (btn == null || buttonBean == null) {
            return;
        }
        // The listener captures buttonBean but reads mYPDAlertData when clicked, so a later
        // updateViews call changes which alert data it checks.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //多个按钮时点击确认，使用缩放动画
                if (mYPDAlertData != null
                        && mYPDAlertData.getButtons() != null
                        && mYPDAlertData.getButtons().size() > 1
                        && buttonBean != null
                        && TextUtils.equals(buttonBean.getType(), YPDAlertButtonType.BUTTON_CONFIRM)
                        && mYPDAlertData != null
                        && (
                        TextUtils.equals(mYPDAlertData.getType(), YPDAlertType.TYPE_ALERT)
                                || TextUtils.equals(mYPDAlertData.getType(), YPDAlertType.TYPE_PROMPT)
                )
                        && TextUtils.equals(mYPDAlertData.getAnimationType(), YPDAlertAnimationType.ANIMATION_ZOOM)
                ) {
                    // Zoom applies only when there is more than one button, the alert type is
                    // Alert or Prompt and the animation type is Zoom; the dialog is looked up by
                    // the alert id.
                    YPDAlertDialog dialog = YPDAlertManager.getInstance().getYPDAlertDialog(mYPDAlertData.getId());
                    // If the dialog or its window is not found the click still goes through, only
                    // without the animation change.
                    if (dialog == null || dialog.getWindow() == null) {
                        clickButton(buttonBean);
                        return;
                    }

                    dialog.getWindow().setWindowAnimations(R.style.YPD_Alert_Dialog_Big_Style);
                    // The window animation style is set first and clickButton is posted to this
                    // view's message queue, so the listener and any dismissal run after the
                    // current click event returns.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            clickButton(buttonBean);
                        }
                    });
                } else {
                    clickButton(buttonBean);
                }
            }
        });
    }

    /**
     * 点击按钮
     *
     * @param data 按钮数据
     */
    private void clickButton(YPDAlertButtonData data) {
        if (data == null) {
            return;
        }
        // The listener runs before YPDAlertManager.dismiss is called, so it gets its callback data
        // first.
        if (data.getListener() != null) {
            data.getListener().onClick(getCallBackData(data));
        }
        if (data.isAutoDismiss()) {
            // dismiss is called without the alert id, so which alert closes is decided by the
            // manager.
            YPDAlertManager.getInstance().dismiss();
        }
    }

    /**
     * 获取回调数据
     *
     * @param data 按钮数据
     * @return 回调数据
     */
    private YPDAlertCallbackData getCallBackData(YPDAlertButtonData data) {
        YPDAlertCallbackData callbackData = new YPDAlertCallbackData();
        // Every callback carries the key set in updateViews; only Prompt alerts add captcha code,
        // content and extra.
        callbackData.setButtonKey(data.getKey());
        //Prompt 类型
        if (mYPDAlertData != null && TextUtils.equals(mYPDAlertData.getType(), YPDAlertType.TYPE_PROMPT)) {
            // The input view is fetched from the manager by alert id; if it is missing or not a
            // YPDInputAlertView, or gives no data, the callback carries only the key.
            YPDAlertView view = YPDAlertManager.getInstance().getYPDAlertView(mYPDAlertData.getId());
            if (view instanceof YPDInputAlertView) {
                YPDAlertCallbackData tempCallbackData = ((YPDInputAlertView) view).getYPDAlertCallbackData();
                if (tempCallbackData != null) {
                    callbackData.setCaptchaCode(tempCallbackData.getCaptchaCode());
                    callbackData.setContent(tempCallbackData.getContent());
                    callbackData.setExtra(tempCallbackData.getExtra());
                }
            }
        }
        return callbackData;
    }

    /**
     * 获取尺寸
     *
     * @param resId 资源id
     * @return 尺寸
     */
    private int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /**
     * 获取字符串
     *
     * @param resId 资源id
     * @return 字符串
     */
    private String getString(int resId) {
        return getResources().getString(resId);
    }

    /**
     * 获取颜色
     *
     * @param resId 资源id
     * @return 颜色
     */
    private int getColor(int resId) {
        return getResources().getColor(resId);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //分隔线
        if (getOrientation() == LinearLayout.HORIZONTAL) {
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.ypd_alert_button_line));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(getDimensionPixelSize(R.dimen.ypd_alert_dp_05));
            // In horizontal layout a line runs across the full width at y 0, giving the row a top
            // border; vertical layout draws none.
            canvas.drawLine(0, 0, getWidth(), 0, paint);
        }
        // super runs after the line is drawn, so child buttons paint over it where they overlap.
        super.dispatchDraw(canvas);
    }
}

/*
 * Button whose background is built on request from a gradient or solid colour, corner radius and
 * stroke. Setters only store values and return this for chaining. Nothing is drawn until create()
 * builds a state list with normal, pressed and disabled drawables. The constructor clears the
 * background, so a button never given colours stays without one.
 */
package com.dorleno.ypdalert.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.dorleno.ypdalert.R;

import java.util.List;

/**
 * 圆角按钮，背景色可渐变色，可描边
 */
public class YPDRoundCornerButton extends AppCompatButton {
    private float cornerRadius;
    /**
     * An empty array means no normal background, and create() then sets none.
     */
    private int[] normalColors = new int[]{};
    /**
     * Null means "not set"; the setters ignore null, so once set this cannot be cleared.
     */
    private Integer colorPress = null;
    private Integer colorDisabled = null;

    private int strokeWidth = 0;
    /**
     * Taken from a resource when the button is built; no setter changes it.
     */
    private int strokeColor = getResources().getColor(R.color.ypd_alert_color_c);
    private GradientDrawable bgDrawableNormal = null;
    private GradientDrawable bgDrawablePressed = null;
    private GradientDrawable bgDrawableDisabled = null;

    public YPDRoundCornerButton(Context context) {
        this(context, null);
    }

    public YPDRoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YPDRoundCornerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(null);
    }

    //传入颜色，若有渐变色，添加两个就行了
    public YPDRoundCornerButton setColorBg(List<String> colorList) {
        if (colorList == null || colorList.size() <= 0)
            return this;

        int[] colors = new int[colorList.size()];
        for (int i = 0; i < colorList.size(); i++) {
            try {
                // An unparseable entry is logged and left as 0, for example ["#FF0000","bad"]
                // gives {0xFFFF0000, 0}.
                colors[i] = Color.parseColor(colorList.get(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        normalColors = colors;
        return this;
    }

    public YPDRoundCornerButton setColorBg(int[] colors) {
        normalColors = colors;
        return this;
    }

    public YPDRoundCornerButton setColorBg(int color) {
        //颜色如果是渐变色，需要设置两个？否则显示不出来
        normalColors = new int[]{color, color};
        return this;
    }

    public YPDRoundCornerButton setColorPress(Integer color) {
        if (color != null)
            colorPress = color;
        return this;
    }

    public YPDRoundCornerButton setColorDisabled(Integer color) {
        if (color != null)
            colorDisabled = color;
        return this;
    }

    public YPDRoundCornerButton setStrokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    public YPDRoundCornerButton setRadius(float cRadius) {
        cornerRadius = cRadius;
        return this;
    }


    /**
     * 初始化背景，如果没有初始化，默认设置透明背景；
     **/
    public YPDRoundCornerButton create() {
        // Must be called after the setters, since it reads their current values once.
        if (normalColors != null && normalColors.length > 0)
            bgDrawableNormal = getDrawable(cornerRadius, strokeWidth, strokeColor, normalColors, null);

        //按压效果，有按压色直接使用，无按压色，但有背景色，使用背景色
        if (colorPress != null) {
            bgDrawablePressed = getDrawable(cornerRadius, strokeWidth, strokeColor, null, colorPress);
        } else {
            // With no press colour, pressing shows the normal drawable.
            bgDrawablePressed = bgDrawableNormal;
        }

        if (colorDisabled != null)
            bgDrawableDisabled = getDrawable(cornerRadius, strokeWidth, strokeColor, null, colorDisabled);

        // Without normal colours no background is set at all, even if press or disabled colours
        // exist.
        if (bgDrawableNormal != null) {
            StateListDrawable bgCommon = new StateListDrawable();
            // Each drawable is paired with an explicit enabled/pressed combination, so each state
            // matches only its own entry.
            bgCommon.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, bgDrawableNormal);
            if (bgDrawablePressed != null)
                bgCommon.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, bgDrawablePressed);
            if (bgDrawableDisabled != null)
                bgCommon.addState(new int[]{-android.R.attr.state_enabled}, bgDrawableDisabled);
            setBackgroundDrawable(bgCommon);
        }

        return this;
    }

    /**
     * Callers pass either a gradient array or a solid colour, never both; if both were given, the
     * solid colour would replace the gradient.
     */
    private GradientDrawable getDrawable(float cornerRadius, int strokeWidth, int vStrokeColor, int[] colors, Integer solidColor) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        bgDrawable.setStroke(strokeWidth, vStrokeColor);
        bgDrawable.setCornerRadius(cornerRadius);
        if (colors != null && colors.length > 0)
            bgDrawable.setColors(colors);
        if (solidColor != null)
            bgDrawable.setColor(solidColor);

        return bgDrawable;
    }


}

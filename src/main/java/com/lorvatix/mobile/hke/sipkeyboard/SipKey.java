package com.lorvatix.mobile.hke.sipkeyboard;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.Swappable;

/**
 * Holds a key's fixed geometry and style. swapWith exchanges only code and label, which lets keys
 * be shuffled in place.
 */
public class SipKey implements Swappable<SipKey> {
    public final float left;
    public final float top;

    public final float keyWidth;
    public final float keyHeight;
    public final int gapWidth;
    public final int gapHeight;

    public final int fontSize;
    public final String fixedLabel;
    public final Rect bounds;
    public String alternateLabel;
    public String label;
    public int normalValue;
    public int pressedValue;
    public int code;
    public Drawable[] drawables;

    public boolean pressed;
    {
        this.pressed = false;
    }

    public SipKey(float x, float y, float cellWidth, float cellHeight, int gapWidth, int gapHeight, String defaultLabel, String alternateLabel, String fixedLabel, int fontSize, int normalColor, int pressedColor, int code, Drawable[] drawables) {
        // The key is drawn inside its cell, half the gap in from the cell's edge; gapWidth / 2 is
        // integer division, so odd gaps round down. For example, x 10 and gapWidth 5 give left 12.
        this.left = x + gapWidth / 2;
        this.top = y + gapHeight / 2;
        // The drawn key is the cell less the gap. For example, cellWidth 50 and gapWidth 5 give 45.
        this.keyWidth = cellWidth - gapWidth;
        this.keyHeight = cellHeight - gapHeight;
        this.gapWidth = gapWidth;
        this.gapHeight = gapHeight;

        // 字体大小，颜色
        this.label = defaultLabel;
        this.alternateLabel = alternateLabel;
        this.fixedLabel = fixedLabel;
        this.fontSize = fontSize;
        this.normalValue = normalColor;
        this.pressedValue = pressedColor;

        // 键码
        this.code = code;

        // 所用图片的背景
        this.drawables = drawables;
        // Bounds cover the whole cell including the gap, plus one extra pixel on the right, so
        // neighbouring keys overlap by one column.
        bounds = new Rect(
                (int) x,
                (int) y, (int) (x + cellWidth + 1),
                (int) (y + cellHeight));
    }


    //float 左上角x坐标、左上角y坐标、键宽、键高
    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getKeyWidth() {
        return keyWidth;
    }

    public float getKeyHeight() {
        return keyHeight;
    }

    // 字符串 标签内容、按下时的替换标签内容
    //字体大小
    public int getFontSize(Context context) {
        return DisplayUtils.sizeToPx(context, fontSize);
    }

    public String getLabel() {
        return label;
    }

    public String getAlternateLabel() {
        return alternateLabel;
    }

    public String getFixedLabel() {
        return fixedLabel;
    }

    // 字体
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    public int getAlpha() {
        return 255;
    }

    // code
    public int getCode() {
        return code;
    }

    // Drawable 状态背景
    public Drawable getBackground(boolean keyAnimation) {
        // When keyAnimation is true, drawables needs at least two entries; otherwise only index 0
        // is read.
        int stateIndex = isPressed() ? 1 : 0;
        if (!keyAnimation) {
            stateIndex = 0;
        }
        return drawables[stateIndex];
    }

    //int  按住时状态值、普通时状态值
    public int getStateValue(boolean keyAnimation) {
        // The pressed value is used only when the caller asks for it and the key is actually
        // pressed.
        return keyAnimation && isPressed() ? pressedValue : normalValue;
    }

    // boolean 是否按下
    public boolean isPressed() {
        return pressed;
    }

    public void press() {
        this.pressed = true;
    }

    public void release() {
        this.pressed = false;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getGapWidth() {
        return gapWidth;
    }

    @Override
    public void swapWith(SipKey objectB) {
        // Position, size, colours, drawables and the alternate and fixed labels stay with the
        // slot; only code and label move.
        int tempCode = code;
        code = objectB.code;
        objectB.code = tempCode;

        String temp = label;
        label = objectB.label;
        objectB.label = temp;
    }

    @Override
    public String toString() {
        return "[Code: " + code + " label: " + label + "]";
    }

    public void setLabel(String labelStr) {
        this.label = labelStr;
    }

    public void setAlternateLabel(String label) {
        this.alternateLabel = label;
    }

    public void setNormalValue(int normalColor) {
        this.normalValue = normalColor;
    }

    public void setPressedValue(int pressedColor) {
        this.pressedValue = pressedColor;
    }

    public void setDrawables(Drawable[] drawables) {
        this.drawables = drawables;
    }

    public String getCaseLabel(boolean shifted) {
        if (getLabel() == null) return null;
        // Codes 10, -4 and -2 keep the case of their label regardless of shift.
        if (getCode() == 10 || getCode() == -4 || getCode() == -2) {
            return getLabel();
        } else {
            return shifted ? getLabel().toUpperCase() : getLabel().toLowerCase();
        }
    }


    public String getDisplayLabel(boolean keyAnimation, boolean shifted) {
        if (getCode() == -1) {
            // For code -1 the pressed state picks between the alternate and fixed labels, and
            // shift inverts that choice.
            return shifted ? isPressed() ? getAlternateLabel() : getFixedLabel() : isPressed() ? getFixedLabel() : getAlternateLabel();
        }
        // Other keys show the fixed label only while pressed with key animation on.
        if (isPressed() && keyAnimation) {
            return getFixedLabel();
        } else return getAlternateLabel();
    }

}

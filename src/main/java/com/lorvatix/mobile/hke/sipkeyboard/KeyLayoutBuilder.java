/*
 * Turns a KeyboardLayout's parallel per-key arrays into a list of SipKey objects, one per entry in
 * codes. For each index, geometry is copied straight from the layout. Background, hint and
 * secondary labels, text size and colors are picked by switching on the key code, with a separate
 * branch when the layout is a number keyboard. Visuals come from a single KeyboardResources
 * instance, so its drawable arrays and strings are reused by every key built.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class KeyLayoutBuilder {

    public final KeyboardLayout layout;

    public final KeyboardResources resources;

    public KeyLayoutBuilder(KeyboardLayout layout, KeyboardResources resources) {
        this.layout = layout;
        this.resources = resources;
    }

    /**
     * Returns one of the resource arrays by reference, so all keys of the same style hold the same
     * array object. On a number keyboard, codes -3 and 10 get the alternate number style.
     * Elsewhere, for example, code 32 maps to spaceKeyDrawables and code -1 to
     * alternateKeyDrawables.
     */
    private Drawable[] getBackground(int index) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            switch (getCode(index)) {
                case -3:
                case 10:
                    return resources.numberKeyAltDrawables;
                default:
                    return resources.numberKeyDrawables;
            }
        }
        switch (getCode(index)) {
            case -4:
            case -2:
            case 10:
                return resources.functionKeyDrawables;
            case -3:
            case -1:
                return resources.alternateKeyDrawables;
            case 32:
                return resources.spaceKeyDrawables;
            default:
                return resources.defaultKeyDrawables;
        }
    }

    private int getCode(int index) {
        return layout.codes[index];
    }

    private float getX(int index) {
        return layout.xs[index];
    }

    private float getY(int index) {
        return layout.ys[index];
    }

    private float getWidth(int index) {
        return layout.widths[index];
    }

    private float getHeight(int index) {
        return layout.heights[index];
    }

    private int getGapWidth(int index) {
        return layout.gapWidths[index];
    }

    private int getGapHeight(int index) {
        return layout.gapHeights[index];
    }

    private String getLabel(int index) {
        return SipKeyLabels.formatLabel(getCode(index));
    }

    /**
     * Hint and secondary label read index 0 and index 1 of the same resource array, so
     * primaryLabels, secondaryLabels and numberLabels each need at least two entries. A
     * number-keyboard key with code -3 gets numberLabels[0] here, and any unlisted code gets null.
     */
    private String getHintLabel(int index) {
        if (SIPKeyboardType.NUMBER_KEYBOARD == layout.keyboardType) {
            switch (layout.codes[index]) {
                case -3:
                    return resources.numberLabels[0];
                default:
                    return null;
            }
        }
        switch (layout.codes[index]) {
            case -1:
                return resources.primaryLabels[0];
            case -3:
                return resources.secondaryLabels[0];
            case 32:
                // Code 32 carries the encoded image string in both the hint slot and the secondary
                // slot, not a text label.
                return resources.keyIconPng;
            default:
                return null;
        }
    }

    private String getSecondaryLabel(int index) {
        if (SIPKeyboardType.NUMBER_KEYBOARD == layout.keyboardType) {
            switch (layout.codes[index]) {
                case -3:
                    return resources.numberLabels[1];
                default:
                    return null;
            }
        }
        switch (layout.codes[index]) {
            case -1:
                return resources.primaryLabels[1];
            case -3:
                return resources.secondaryLabels[1];
            case 32:
                return resources.keyIconPng;
            default:
                return null;
        }
    }

    /**
     * Number keys default to 30, and code 10 drops to 24. On other keyboards, codes -4, -2 and 10
     * use 20 and every other code uses 24.
     */
    private int getTextSize(int index) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            switch (getCode(index)) {
                case 10:
                    return 24;
                default:
                    return 30;
            }
        }
        switch (getCode(index)) {
            case -4:
            case -2:
            case 10:
                return 20;
            default:
                return 24;
        }
    }

    /**
     * Yields 0xFF38415D for every code on every keyboard type.
     */
    private int getTextColor(int index) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            return 0xFF38415D;
        }
        switch (getCode(index)) {
            case 10:
                return 0xFF38415D;
            default:
                return 0xFF38415D;
        }
    }

    private int getHintColor(int index) {
        if (layout.keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
            return 0xFF38415D;
        }
        switch (getCode(index)) {
            case 10:
                return 0xFF38415D;
            default:
                return 0xFF38415D;
        }
    }

    /**
     * Builds a fresh list on each call, driven by codes.length. Every other layout array must be
     * at least that long, or the matching getter throws ArrayIndexOutOfBoundsException. An empty
     * codes array yields an empty list. Arguments follow SipKey's positional parameters, so
     * swapping two same-typed getters such as getGapWidth and getGapHeight would still compile but
     * misplace values.
     */
    public List<SipKey> buildKeys() {
        List<SipKey> keys = new ArrayList<SipKey>();
        for (int i = 0; i < layout.codes.length; i++) {
            keys.add(
                    new SipKey(
                            getX(i),
                            getY(i),
                            getWidth(i),
                            getHeight(i),
                            getGapWidth(i),
                            getGapHeight(i),
                            getLabel(i),
                            getHintLabel(i),
                            getSecondaryLabel(i),
                            getTextSize(i),
                            getTextColor(i),
                            getHintColor(i),
                            getCode(i),
                            getBackground(i)));
        }
        return keys;
    }
}

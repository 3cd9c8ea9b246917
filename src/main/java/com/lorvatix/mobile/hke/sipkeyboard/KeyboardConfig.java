/*
 * Holds the settings for a secure keyboard and lets them cross process or component boundaries as
 * an Android Parcel. The settings are input length limits, a character pattern, cipher settings,
 * behaviour flags, layout and shuffle types, key labels and two-element colour arrays per key
 * category. The public constructor sets defaults. The private Parcel constructor sets the same
 * defaults and then overwrites every field in the exact order writeToParcel emits them. CREATOR
 * routes platform unparcelling to that constructor. Fields are public and also reachable through
 * getters and setters, and the colour setters write into the existing arrays rather than replacing
 * them.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyboardConfig implements Parcelable {
    /**
     * Defaults to true. SipKeyboard passes characters to its cryptor only while this is set, and
     * its buildResult returns null when it is cleared.
     */
    public boolean encryptState;
    public String serverRandom;
    /**
     * Null or empty lets every character through in SipKeyboard.matchesPattern. Otherwise the
     * whole one-character value must match, and a pattern that fails to compile makes that method
     * reject every character.
     */
    public String pattern;
    /**
     * Checked only in SipKeyboard.buildResult, which throws when fewer characters than this were
     * accepted. The default 0 never throws.
     */
    public int minLength;
    /**
     * SipKeyboard.inputKey accepts a character only while inputCount is below this. With the
     * default 100, the hundred-and-first character is dropped.
     */
    public int maxLength;
    /**
     * Default 1; passed to the cryptor's getEncryptedValue in SipKeyboard.buildResult and set
     * through SipKeyboard.setOutputValueType.
     */
    public int cipherMode;
    public int cipherType;
    public boolean keyAnimation;
    public boolean sound;
    public boolean lastCharacterShown;
    /**
     * Can become null after unparcelling when the sender wrote the -1 marker.
     */
    public DisorderType disorderType;
    public boolean outsideDisappear;
    /**
     * Defaults to QWERT here, but SipKeyboard sets its own copy to null at construction, so its
     * first setKeyboardType call is never skipped as a repeat.
     */
    public SIPKeyboardType keyboardType;

    public String keyName;
    public String hintText;
    public String backKeyText;
    /**
     * Each colour array holds exactly two entries. The setters store their first argument at index
     * 0 and their second at index 1.
     */
    public int[] upperColors;
    public int[] lowerColors;
    public int[] symbolColors;
    public int[] numberColors;
    public int[] funcColors;
    public int[] hoverColors;
    public int[] borderColors;
    public int[] popupColors;
    public boolean showPopup;
    /**
     * Picks the language of the error text in SipKeyboard.buildResult;
     * SipKeyboard.setErrorLanguage also forwards it to the cryptor.
     */
    public int errorLanguage;

    /**
     * keyName, hintText and backKeyText are left null; every other field gets the default listed
     * here.
     */
    public KeyboardConfig() {
        encryptState = true;
        serverRandom = null;
        pattern = null;
        minLength = 0;
        maxLength = 100;
        cipherMode = 1;
        cipherType = 0;
        keyAnimation = false;
        sound = false;
        lastCharacterShown = false;
        disorderType = DisorderType.NONE;
        outsideDisappear = false;
        keyboardType = SIPKeyboardType.QWERT_KEYBOARD;
        upperColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        lowerColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        symbolColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        numberColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        funcColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        hoverColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        borderColors = new int[]{0xff38415d, 0xff38415d};
        popupColors = new int[]{0xff38415d, 0xff38415d};
        showPopup = true;
        errorLanguage = 0;
    }

    /**
     * Defaults are assigned first so that each colour array exists before readIntArray fills it in
     * place. Parcel.readIntArray throws if the incoming length differs from the two-element
     * default.
     */
    private KeyboardConfig(Parcel in) {
        encryptState = true;
        serverRandom = null;
        pattern = null;
        minLength = 0;
        maxLength = 100;
        cipherMode = 1;
        cipherType = 0;
        keyAnimation = false;
        sound = false;
        lastCharacterShown = false;
        disorderType = DisorderType.NONE;
        outsideDisappear = false;
        keyboardType = SIPKeyboardType.QWERT_KEYBOARD;
        upperColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        lowerColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        symbolColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        numberColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        funcColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        hoverColors = new int[]{0xffe0e2eb, 0xfffcfdfc};
        borderColors = new int[]{0xff38415d, 0xff38415d};
        popupColors = new int[]{0xff38415d, 0xff38415d};
        showPopup = true;
        errorLanguage = 0;

        // This read sequence must mirror writeToParcel field for field; moving or dropping one
        // read shifts every value after it.
        encryptState = in.readByte() != 0;
        serverRandom = in.readString();
        pattern = in.readString();
        minLength = in.readInt();
        maxLength = in.readInt();
        cipherMode = in.readInt();
        cipherType = in.readInt();
        keyAnimation = in.readByte() != 0;
        sound = in.readByte() != 0;
        lastCharacterShown = in.readByte() != 0;
        // -1 stands for null. Any other value is used as an index into values(), so both sides
        // must share the same enum constant order.
        int disorderOrinal = in.readInt();
        disorderType = disorderOrinal == -1 ? null :
                DisorderType.values()[disorderOrinal];
        outsideDisappear = in.readByte() != 0;
        int keyTypeOrinal = in.readInt();
        keyboardType = keyTypeOrinal == -1 ? null :
                SIPKeyboardType.values()[keyTypeOrinal];
        keyName = in.readString();
        hintText = in.readString();
        backKeyText = in.readString();
        // Arrays are read in the order upper, symbol, lower, func, number, hover, border, popup,
        // matching the write order rather than the field declaration order.
        in.readIntArray(upperColors);
        in.readIntArray(symbolColors);
        in.readIntArray(lowerColors);
        in.readIntArray(funcColors);
        in.readIntArray(numberColors);
        in.readIntArray(hoverColors);
        in.readIntArray(borderColors);
        in.readIntArray(popupColors);
        showPopup = in.readByte() != 0;
        errorLanguage = in.readInt();
    }

    public boolean isEncryptState() {
        return encryptState;
    }

    public void setEncryptState(boolean encryptState) {
        this.encryptState = encryptState;
    }

    public String getServerRandom() {
        return serverRandom;
    }

    public void setServerRandom(String serverRandom) {
        this.serverRandom = serverRandom;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getCipherMode() {
        return cipherMode;
    }

    public void setCipherMode(int cipherMode) {
        this.cipherMode = cipherMode;
    }

    public int getCipherType() {
        return cipherType;
    }

    public void setCipherType(int cipherType) {
        this.cipherType = cipherType;
    }

    public boolean isKeyAnimation() {
        return keyAnimation;
    }

    public void setKeyAnimation(boolean keyAnimation) {
        this.keyAnimation = keyAnimation;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isLastCharacterShown() {
        return lastCharacterShown;
    }

    public void setLastCharacterShown(boolean lastCharacterShown) {
        this.lastCharacterShown = lastCharacterShown;
    }

    public DisorderType getDisorderType() {
        return disorderType;
    }

    public void setDisorderType(DisorderType type) {
        this.disorderType = type;
    }

    public boolean isOutsideDisappear() {
        return outsideDisappear;
    }

    public void setOutsideDisappear(boolean outsideDisappear) {
        this.outsideDisappear = outsideDisappear;
    }

    public SIPKeyboardType getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(SIPKeyboardType keyboardType) {
        this.keyboardType = keyboardType;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public String getBackKeyText() {
        return backKeyText;
    }

    public void setBackKeyText(String backKeyText) {
        this.backKeyText = backKeyText;
    }

    /**
     * Returns the live array, not a copy, so a caller's changes alter this config and what a later
     * writeToParcel sends.
     */
    public int[] getUpperColors() {
        return upperColors;
    }

    /**
     * Changes the existing array in place, so any reference obtained earlier from getUpperColors
     * sees the new values.
     */
    public void setUpperColors(int foreColor, int backColor) {
        this.upperColors[0] = foreColor;
        this.upperColors[1] = backColor;
    }

    public int[] getLowerColors() {
        return lowerColors;
    }

    public void setLowerColors(int backColor, int foreColor) {
        this.lowerColors[0] = backColor;
        this.lowerColors[1] = foreColor;
    }

    public int[] getSymbolColors() {
        return symbolColors;
    }

    public void setSymbolColors(int foreColor, int backColor) {
        this.symbolColors[0] = foreColor;
        this.symbolColors[1] = backColor;
    }

    public int[] getHoverColors() {
        return hoverColors;
    }

    public void setHoverColors(int backColor, int foreColor) {
        this.hoverColors[0] = backColor;
        this.hoverColors[1] = foreColor;
    }

    public int[] getBorderColors() {
        return borderColors;
    }

    public void setBorderColors(int backColor, int foreColor) {
        this.borderColors[0] = backColor;
        this.borderColors[1] = foreColor;
    }

    public int[] getPopupColors() {
        return popupColors;
    }

    public void setPopupColors(int backColor, int foreColor) {
        this.popupColors[0] = backColor;
        this.popupColors[1] = foreColor;
    }

    public boolean isShowPopup() {
        return showPopup;
    }

    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    public int[] getFuncColors() {
        return funcColors;
    }

    public void setFuncColors(int foreColor, int backColor) {
        this.funcColors[0] = foreColor;
        this.funcColors[1] = backColor;
    }

    public int[] getNumberColors() {
        return numberColors;
    }

    public void setNumberColors(int foreColor, int backColor) {
        this.numberColors[0] = foreColor;
        this.numberColors[1] = backColor;
    }

    public int getErrorLanguage() {
        return errorLanguage;
    }

    public void setErrorLanguage(int language) {
        this.errorLanguage = language;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (encryptState ? 1 : 0));
        out.writeString(serverRandom);
        out.writeString(pattern);
        out.writeInt(minLength);
        out.writeInt(maxLength);
        out.writeInt(cipherMode);
        out.writeInt(cipherType);
        out.writeByte((byte) (keyAnimation ? 1 : 0));
        out.writeByte((byte) (sound ? 1 : 0));
        out.writeByte((byte) (lastCharacterShown ? 1 : 0));
        out.writeInt(disorderType == null ? -1 : disorderType.ordinal());
        out.writeByte((byte) (outsideDisappear ? 1 : 0));
        out.writeInt(keyboardType == null ? -1 : keyboardType.ordinal());
        out.writeString(keyName);
        out.writeString(hintText);
        out.writeString(backKeyText);
        out.writeIntArray(upperColors);
        out.writeIntArray(symbolColors);
        out.writeIntArray(lowerColors);
        out.writeIntArray(funcColors);
        out.writeIntArray(numberColors);
        out.writeIntArray(hoverColors);
        out.writeIntArray(borderColors);
        out.writeIntArray(popupColors);
        out.writeByte((byte) (showPopup ? 1 : 0));
        out.writeInt(errorLanguage);
    }

    /**
     * The platform calls createFromParcel to rebuild a config and newArray to size arrays of them.
     */
    public static final Creator<KeyboardConfig> CREATOR = new Creator<KeyboardConfig>() {
        @Override
        public KeyboardConfig createFromParcel(Parcel in) {
            return new KeyboardConfig(in);
        }

        @Override
        public KeyboardConfig[] newArray(int size) {
            return new KeyboardConfig[size];
        }
    };
}

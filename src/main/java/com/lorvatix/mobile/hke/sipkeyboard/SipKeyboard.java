/*
 * Drives a secure keyboard that lazily builds QWERTY, symbol and number layouts, shows the
 * selected one in a TouchKeyboardView window, and reacts to that view's key callbacks. A released
 * key either runs a control action or inserts its label. A label passes the length limit and
 * pattern and, when encryption is on, must be stored by SipCryptor before the listener hears of
 * it. Showing and hiding go through requestShow and requestHide, which act at once on the main
 * thread or post a message to a main-looper handler. KeyboardConfig holds all settings and is read
 * at each key event, so setter changes apply from the next key on.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.hke.sipcryptor.SipCryptor;
import com.lorvatix.mobile.hke.sipedit.ErrorCode;
import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.ThreadUtils;
import com.lorvatix.mobile.hke.util.WeakHandler;
import com.lorvatix.mobile.log.CodeException;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Secure on-screen keyboard shown as two windows: the key window and a full-screen container that
 * only holds the key popup. inputCount tracks characters accepted; when encryption is on, every
 * insert and delete must also succeed in cryptor first.
 */
public class SipKeyboard implements TouchKeyboardView.KeyListener {

    public final Context context;

    public final Handler handler;

    /**
     * Every setter in this class records its value here. Key handling reads it on each event
     * rather than caching it.
     */
    public final KeyboardConfig config = new KeyboardConfig();

    public final WindowManager windowManager;

    public final TouchKeyboardView keyboardView;

    public final RelativeLayout container;

    public final int width;
    public final int height;

    public final WindowManager.LayoutParams keyboardParams;

    public final WindowManager.LayoutParams containerParams;

    public final KeyboardListener listener;

    /**
     * Fixed at construction. When true, no popup is shown whatever config.showPopup says.
     */
    public final boolean popupDisabled;

    public KeyboardResources keyboardHelper;
    /**
     * Each layout stays null until its getter first builds it; currentKeyboard starts as
     * SipKeyboardLayout.EMPTY until setKeyboardType picks a real one.
     */
    public SipKeyboardLayout qwertKeyboard;
    public SipKeyboardLayout symbolKeyboard;
    public SipKeyboardLayout numberKeyboard;
    public SipKeyboardLayout currentKeyboard;
    /**
     * Built on the first popup from the key pressed then and reused for every later key,
     * relabelled each time.
     */
    public SipKeyView popupView;
    /**
     * Added to the container by hidePopup and reused across hides.
     */
    public View placeholderView;

    /**
     * Volatile because isKeyboardShown may be called off the main thread. It is written by
     * showKeyboardNow and hideKeyboardNow.
     */
    public volatile boolean keyboardShown = false;
    /**
     * Counts characters accepted and not yet deleted. It rises only after the cryptor (when
     * encryption is on) has accepted the character, it is zeroed by clearCipher, and it is
     * compared against the min and max lengths.
     */
    public int inputCount = 0;
    public final SipCryptor cryptor;

    public SipKeyboard(Context context, KeyboardListener listener, int width,
                int height, boolean popupDisabled) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.popupDisabled = popupDisabled;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.keyboardParams = createKeyboardParams();
        this.keyboardView = new TouchKeyboardView(context);
        this.listener = listener;
        // Cleared so that the first setKeyboardType call, even one asking for QWERT, does not hit
        // the same-type early return and actually loads a layout.
        config.setKeyboardType(null);
        currentKeyboard = SipKeyboardLayout.EMPTY;
        // Bound to the main looper so queued show and hide messages (what 1 and 2) run on the UI
        // thread.
        handler = new MessageHandler(this, Looper.getMainLooper());
        container = new RelativeLayout(context);
        containerParams = createContainerParams();
        // Each keyboard owns its own cryptor; isSameCipher compares two of them.
        cryptor = SipCryptor.create();
    }

    @Override
    public void onKeyCancelled(SipKey key) {
        hidePopup();
    }

    @Override
    public void onKeyRepeated(SipKey key) {
        // -3 is the delete key
        if (key.getCode() == -3) {
            deleteLastCharacter();
            if (config.isSound()) {
                playClickSound();
            }
        }
    }

    @Override
    public void onKeyReleased(SipKey key, boolean isShifted) {
        switch (key.getCode()) {
            case -1: // shift
                toggleShift(isShifted);
                break;
            case -3: // delete
                onDeletePressed();
                break;
            case 10: // finish
                onEnterPressed();
                break;
            case -4: // switch to letters
                switchToQwerty();
                break;
            case -2: // switch to symbols
                switchToSymbols();
                break;
            default:
                // Every code without its own case is treated as a character key.
                inputKey(key, isShifted);
                break;
        }
        hidePopup();
    }

    @Override
    public void onKeyPressed(SipKey key, boolean isShifted) {
        int[] anchor = new int[2];
        keyboardView.getLocationOnScreen(anchor);
        if (!popupDisabled && shouldShowPopup(key)) {
            showPopup(key, anchor);
        }
        if (config.isSound()) {
            playClickSound();
        }
    }

    @Override
    public void onTouchOutside() {
        if (config.isOutsideDisappear() && keyboardShown) {
            requestHide();
        }
    }

    private void showPopup(SipKey key, int[] anchor) {
        int[] containerLoc = new int[2];
        container.getLocationOnScreen(containerLoc);
        // The popup is made once; later calls only reposition and relabel it.
        if (popupView == null) {
            popupView = new SipKeyView(context, key, width, keyboardView);
        }
        if (!popupView.isShown()) {
            popupView.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Measuring with UNSPECIFIED gives the popup's natural size, which the margin maths below
        // needs before layout happens.
        popupView.measure(measureSpec, measureSpec);
        // Example: width 1080, anchor x 0, left 1030, popup width 120, key width 20 gives right =
        // 0 + 1030 + 60 + 10 = 1100 > 1080, so leftMargin = 1080 - 120 - gapWidth/2. The popup
        // width is halved with integer division.
        float right = anchor[0] + key.getLeft() + popupView.getMeasuredWidth() / 2
                + key.getKeyWidth() / 2.0F;
        // keep the popup inside the screen when it would overflow on the right
        if (right > width) {
            params.leftMargin = width - popupView.getMeasuredWidth() - key.getGapWidth() / 2;
        } else {
            // A key at the left edge puts the popup at its left. Otherwise the popup is
            // centred: for example 500 + 10 - 60 = 450.
            params.leftMargin = key.getBounds().left == 0 ? (int) key.getLeft() :
                    (int) (key.getLeft() + key.getKeyWidth() / 2.0F
                            - popupView.getMeasuredWidth() / 2);
        }
        // Converts from screen to container coordinates and puts the popup's bottom at the key
        // top plus the key height. Example: 1500 + 80 + 20 - 0 - 150 = 1450.
        params.topMargin = (int) (anchor[1] + key.getTop()
                + key.getKeyHeight() - containerLoc[1] - popupView.getMeasuredHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        popupView.setLayoutParams(params);
        popupView.setKeyLabel(key, keyboardView.isShifted());
        // The first popup adds the view. After that the popup stays a child, shown or GONE, so a
        // relayout is enough to apply the new margins.
        if (container.getChildCount() > 0) {
            container.requestLayout();
        } else {
            container.addView(popupView);
        }
    }

    /**
     * Null or empty text changes nothing. Otherwise the label and colours go into config
     * (hintText, borderColors) and onto the finish key of all three layouts, building any layout
     * not yet made, and only the current layout's finish key is redrawn.
     */
    public void setFinishKeyText(String text, int border, int panel) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        config.setHintText(text);
        config.setBorderColors(border, panel);
        getQwertKeyboard().setFinishLabel(text, border, panel);
        getNumberKeyboard().setFinishLabel(text, border, panel);
        getSymbolKeyboard().setFinishLabel(text, border, panel);
        keyboardView.invalidateKey(currentKeyboard.findKey(10));
    }

    /**
     * Relabels code 32 on the QWERTY and symbol layouts only; the number layout is left alone.
     */
    public void setSpaceKeyText(String text) {
        if (text == null || text.equals("")) {
            return;
        }
        config.setKeyName(text);
        getQwertKeyboard().setSpaceLabel(text);
        getSymbolKeyboard().setSpaceLabel(text);
        keyboardView.invalidateKey(currentKeyboard.findKey(32));
    }

    /**
     * Only the symbol layout's switch-to-letters key is relabelled. Its colours are kept in
     * config.popupColors.
     */
    public void setBackKeyText(String text, int symbolTextColor, int symbolBgColor) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        config.setBackKeyText(text);
        config.setPopupColors(symbolTextColor, symbolBgColor);
        getSymbolKeyboard().setSwitchLetterLabel(text, symbolTextColor, symbolBgColor);
        keyboardView.invalidateKey(currentKeyboard.findKey(-4));
    }

    /**
     * All three layouts get the new drawables first. Then the colours are recorded in one config
     * array chosen by keyType and that key is redrawn. For example, SWITCH_SYMBOL goes to
     * numberColors and redraws code -2. ALL goes to upperColors and redraws all five control keys.
     * An unmatched type only updates the layouts.
     */
    public void applyOperationKey(SipOperationKeyType keyType, int fontColor,
                           int backgroundColor) {
        getQwertKeyboard().updateDrawables(context, keyType,
                fontColor, backgroundColor);
        getNumberKeyboard().updateDrawables(context, keyType,
                fontColor, backgroundColor);
        getSymbolKeyboard().updateDrawables(context, keyType,
                fontColor, backgroundColor);
        switch (keyType) {
            case SIP_OPERATION_KEY_SWITCH_UPPER:
                config.setHoverColors(fontColor, backgroundColor);
                keyboardView.invalidateKey(currentKeyboard.findKey(-1));
                break;
            case SIP_OPERATION_KEY_SWITCH_SYMBOL:
                config.setNumberColors(fontColor, backgroundColor);
                keyboardView.invalidateKey(currentKeyboard.findKey(-2));
                break;
            case SIP_OPERATION_KEY_SWITCH_LETTER:
                config.setFuncColors(fontColor, backgroundColor);
                keyboardView.invalidateKey(currentKeyboard.findKey(-4));
                break;
            case SIP_OPERATION_KEY_FINISH:
                config.setBorderColors(fontColor, backgroundColor);
                keyboardView.invalidateKey(currentKeyboard.findKey(10));
                break;
            case SIP_OPERATION_KEY_DELETE:
                config.setSymbolColors(fontColor, backgroundColor);
                keyboardView.invalidateKey(currentKeyboard.findKey(-3));
                break;
            case SIP_OPERATION_KEY_ALL:
                config.setUpperColors(fontColor, backgroundColor);
                keyboardView.invalidateKey(currentKeyboard.findKey(10));
                keyboardView.invalidateKey(currentKeyboard.findKey(-1));
                keyboardView.invalidateKey(currentKeyboard.findKey(-3));
                keyboardView.invalidateKey(currentKeyboard.findKey(-2));
                keyboardView.invalidateKey(
                        currentKeyboard.findKey(-4));
                break;
            default:
                break;
        }
    }

    private boolean shouldShowPopup(SipKey key) {
        // only character keys get a popup, and not on the number keyboard
        return currentKeyboard.getKeyboardType() != SIPKeyboardType.NUMBER_KEYBOARD
                && config.isShowPopup()
                && DisplayUtils.getScreenWidth(context) <= DisplayUtils.getScreenHeight(context)
                && (key.getCode() > -1 || key.getCode() < -6)
                && key.getCode() != 10
                && key.getCode() != 32;
    }

    /**
     * The label's case follows the shift state, so "a" shifted becomes "A". A character is dropped
     * with no callback when the limit is reached, when the pattern rejects it, or when the cryptor
     * fails to store its mapped value. With encryption off the listener still receives the plain
     * value.
     */
    private void inputKey(SipKey key, boolean isShifted) {
        String value = isShifted ? key.getLabel().toUpperCase() :
                key.getLabel().toLowerCase();
        if (inputCount < config.getMaxLength() && matchesPattern(value)) {
            if (config.isEncryptState() && !cryptor.insertMappedValue(
                    cryptor.getMappedValue(value))) {
                return;
            }
            inputCount++;
            listener.onInsertCharacters(value);
        }
    }

    /**
     * Pattern.matches needs the whole one-character string to match. So "[0-9]" accepts "5" and
     * rejects "a", and a pattern that throws PatternSyntaxException leaves matches false.
     */
    private boolean matchesPattern(String value) {
        String pattern = config.getPattern();
        boolean matches = false;
        try {
            if (TextUtils.isEmpty(pattern)
                    || Pattern.matches(pattern, value)) {
                matches = true;
            }
        } catch (PatternSyntaxException ignore) {
        }
        return matches;
    }


    /**
     * Shift only toggles on the QWERTY layout; on the other layouts the key does nothing. A
     * shifted view is unshifted and an unshifted one is shifted.
     */
    private void toggleShift(boolean isShifted) {
        if (currentKeyboard.getKeyboardType() == SIPKeyboardType.QWERT_KEYBOARD) {
            if (isShifted) {
                keyboardView.unshift();
            } else {
                keyboardView.shift();
            }
        }
    }

    /**
     * The popup is hidden, not removed. The placeholder is removed before being added again
     * because addView throws when the child already has a parent.
     */
    private void hidePopup() {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
            if (placeholderView == null) {
                placeholderView = new View(context);
            }
            container.removeView(placeholderView);
            container.addView(placeholderView);
        }
    }

    private void playClickSound() {
        // Uses the standard key-press effect at volume 0.3 and does nothing if no audio service is
        // available.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3f);
    }

    /**
     * On the main thread the windows are already gone and onKeyboardDismiss has fired before
     * afterClickDown runs; off it, the hide is only queued.
     */
    private void onEnterPressed() {
        requestHide();
        listener.afterClickDown();
    }

    /**
     * setKeyboardType swaps the layout in the view. requestShow then returns at once if the
     * keyboard is already up, so it only matters when the keyboard is hidden.
     */
    private void switchToSymbols() {
        setKeyboardType(SIPKeyboardType.SYMBOL_KEYBOARD);
        requestShow();
    }

    private void switchToQwerty() {
        setKeyboardType(SIPKeyboardType.QWERT_KEYBOARD);
        requestShow();
    }

    private void onDeletePressed() {
        deleteLastCharacter();
    }

    /**
     * Does nothing at a count of 0. With encryption on, a failed cryptor delete leaves the count
     * unchanged and the listener is not notified.
     */
    private void deleteLastCharacter() {
        if (inputCount > 0) {
            if (config.isEncryptState() && !cryptor.deleteCharacter()) {
                return;
            }
            inputCount--;
            listener.onLastCharacterDeleted();
        }
    }

    /**
     * The keyboard window sits at the bottom, full width, sized to its content. FLAG_SECURE keeps
     * its contents out of screenshots and screen recording. NOT_TOUCH_MODAL with
     * WATCH_OUTSIDE_TOUCH lets touches elsewhere reach other windows while this one still receives
     * ACTION_OUTSIDE. NOT_FOCUSABLE leaves input focus with the app window.
     */
    private WindowManager.LayoutParams createKeyboardParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                WindowManager.LayoutParams.FLAG_SECURE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.RGBA_8888;
        return params;
    }

    /**
     * A transparent full-screen window that ignores touches (FLAG_NOT_TOUCHABLE), so it can draw
     * the popup above the keys without blocking input to the windows beneath.
     */
    private WindowManager.LayoutParams createContainerParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.flags = WindowManager.LayoutParams.FLAG_SECURE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSPARENT;
        return params;
    }

    /**
     * Shift is reset whenever the QWERTY layout is loaded. The stored disorder type is applied to
     * the layout before it is handed to the view.
     */
    private void refreshKeyboard() {
        if (currentKeyboard.getKeyboardType() == SIPKeyboardType.QWERT_KEYBOARD) {
            keyboardView.resetShift();
        }
        currentKeyboard.setDisorderType(config.getDisorderType());
        keyboardView.setKeyAnimation(config.isKeyAnimation());
        keyboardView.setBackgroundColor(0xfffcfefd);
        keyboardView.setKeyboard(currentKeyboard);
    }

    private void ensureHelper() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardResources(context);
        }
    }

    /**
     * Built on first use from the QWERTY layout at this keyboard's width and height, then cached.
     * The symbol and number getters below follow the same pattern.
     */
    private SipKeyboardLayout getQwertKeyboard() {
        ensureHelper();
        if (qwertKeyboard == null) {
            KeyLayoutBuilder builder = new KeyLayoutBuilder(
                    KeyboardLayout.createQwertyLayout(width, height), keyboardHelper);
            qwertKeyboard = new SipKeyboardLayout(SIPKeyboardType.QWERT_KEYBOARD,
                    width, height, builder.buildKeys());
        }
        return qwertKeyboard;
    }

    private SipKeyboardLayout getSymbolKeyboard() {
        ensureHelper();
        if (symbolKeyboard == null) {
            KeyLayoutBuilder builder = new KeyLayoutBuilder(
                    KeyboardLayout.createSymbolLayout(width, height), keyboardHelper);
            symbolKeyboard = new SipKeyboardLayout(SIPKeyboardType.SYMBOL_KEYBOARD,
                    width, height, builder.buildKeys());
        }
        return symbolKeyboard;
    }

    private SipKeyboardLayout getNumberKeyboard() {
        ensureHelper();
        if (numberKeyboard == null) {
            KeyLayoutBuilder builder = new KeyLayoutBuilder(
                    KeyboardLayout.createNumberLayout(width, height), keyboardHelper);
            numberKeyboard = new SipKeyboardLayout(SIPKeyboardType.NUMBER_KEYBOARD,
                    width, height, builder.buildKeys());
        }
        return numberKeyboard;
    }

    public void setInputLimit(int maxLength) {
        config.setMaxLength(maxLength);
    }

    public void setInputPattern(String pattern) {
        config.setPattern(pattern);
    }

    public void setShowPopup(boolean showPopup) {
        config.setShowPopup(showPopup);
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * Returns false whenever this keyboard's encryption is off; only this side's encryptState is
     * checked before the cryptors are compared.
     */
    public boolean isSameCipher(SipKeyboard other) throws CodeException {
        return config.isEncryptState() && cryptor.checkInputValueMatch(other.cryptor);
    }

    public int getKeyboardHeight() {
        return height;
    }

    public void setOutsideDisappear(boolean outsideDisappear) {
        config.setOutsideDisappear(outsideDisappear);
    }

    public void setKeyAnimation(boolean keyAnimation) {
        config.setKeyAnimation(keyAnimation);
        keyboardView.setKeyAnimation(keyAnimation);
    }

    /**
     * The cryptor receives the value only if encryption is on at call time. Turning encryption on
     * later does not forward it.
     */
    public void setServerRandom(String serverRandom) {
        config.setServerRandom(serverRandom);
        if (config.isEncryptState()) {
            cryptor.setServerRandom(serverRandom);
        }
    }

    /**
     * A repeat of the current type returns early. A new type goes to the current layout only, and
     * other layouts pick it up from config when refreshKeyboard loads them.
     */
    public void setDisorderType(DisorderType type) {
        if (config.getDisorderType() == type) {
            return;
        }
        config.setDisorderType(type);
        currentKeyboard.setDisorderType(type);
        keyboardView.refresh();
    }

    /**
     * A repeat of the current type returns early. A type other than the three handled here updates
     * config but leaves currentKeyboard as it was, and the view is still refreshed.
     */
    public void setKeyboardType(SIPKeyboardType type) {
        if (getKeyboardType() == type) {
            return;
        }
        config.setKeyboardType(type);
        if (type == SIPKeyboardType.QWERT_KEYBOARD) {
            currentKeyboard = getQwertKeyboard();
        } else if (type == SIPKeyboardType.NUMBER_KEYBOARD) {
            currentKeyboard = getNumberKeyboard();
        } else if (type == SIPKeyboardType.SYMBOL_KEYBOARD) {
            currentKeyboard = getSymbolKeyboard();
        }
        refreshKeyboard();
    }

    public void setErrorLanguage(int language) {
        config.setErrorLanguage(language);
        cryptor.setLanguage(language);
    }

    public void setCipherType(int cipherType) {
        config.setCipherType(cipherType);
        cryptor.setKeyAlgType(cipherType);
    }

    public void setLastCharacterShown(boolean shown) {
        config.setLastCharacterShown(shown);
    }

    public void setClickSound(boolean sound) {
        config.setSound(sound);
    }

    public void setMinInput(int minLength) {
        config.setMinLength(minLength);
    }

    /**
     * Returns null when encryption is off.
     */
    public int[] getCipherAttributes() {
        if (config.isEncryptState()) {
            return cryptor.getCipherAttributes();
        }
        return null;
    }

    /**
     * Stored as cipherMode, which buildResult passes to getEncryptedValue.
     */
    public void setOutputValueType(int outputValueType) {
        config.setCipherMode(outputValueType);
    }

    public void setEncryptState(boolean encryptState) {
        config.setEncryptState(encryptState);
    }

    /**
     * Clears the cryptor and the count whatever the encryption state. The listener is not told, so
     * any text it holds is left as is.
     */
    public void clearCipher() {
        cryptor.clearAllCharacters();
        inputCount = 0;
    }

    public SipResult buildResult() throws CodeException {
        // Returns null when the cipher is off. It throws CodeException when fewer than minLength
        // characters were entered, with a message chosen by errorLanguage.
        if (!config.isEncryptState()) {
            return null;
        }
        int minLen = config.getMinLength();
        if (minLen > inputCount) {
            throw new CodeException(
                    285286401,
                    ErrorCode.getSipErrorMessage(
                            config.getErrorLanguage(),
                            285286401));
        }
        SipResult result = new SipResult();
        // The encrypted value uses the cipherMode chosen through setOutputValueType. The cryptor's
        // encrypted client random is attached beside it.
        result.buildEncryptInput(cryptor.getEncryptedValue(config.getCipherMode()));
        result.setEncryptRandomNum(cryptor.getEncryptedClientRandom());
        return result;
    }

    public int getInputCount() {
        return inputCount;
    }

    public SIPKeyboardType getKeyboardType() {
        return config.getKeyboardType();
    }

    // window changes are done on the main thread
    public void requestShow() {
        if (ThreadUtils.isMainThread()) {
            showKeyboardNow();
        } else {
            // Dropping any pending show before posting keeps at most one queued, so repeated calls
            // from a worker thread collapse into one.
            handler.removeMessages(1);
            handler.obtainMessage(1).sendToTarget();
        }
    }

    public void requestHide() {
        if (ThreadUtils.isMainThread()) {
            hideKeyboardNow();
        } else {
            handler.removeMessages(2);
            handler.obtainMessage(2).sendToTarget();
        }
    }

    private void showKeyboardNow() {
        // Returns early if already shown. The flag is set before the windows are added, so a
        // nested call during addView does nothing.
        if (isKeyboardShown()) {
            return;
        }
        keyboardShown = true;
        if (keyboardView != null) {
            // A view still attached from before is detached first, since adding a view that is
            // already in a window fails. refreshDisorder runs on every show, and the key listener
            // is attached again.
            if (keyboardView.getParent() != null) {
                windowManager.removeViewImmediate(keyboardView);
            }
            currentKeyboard.refreshDisorder();
            keyboardView.addListener(this);
            windowManager.addView(keyboardView, keyboardParams);
        }
        if (container != null) {
            if (container.getParent() != null) {
                windowManager.removeViewImmediate(container);
            }
            windowManager.addView(container, containerParams);
        }
        listener.onKeyboardShown();
    }

    private void hideKeyboardNow() {
        // Returns early if already hidden. The key listener is detached along with the window, so
        // no key events arrive while hidden.
        if (!isKeyboardShown()) {
            return;
        }
        keyboardShown = false;
        if (keyboardView != null && keyboardView.getParent() != null) {
            keyboardView.removeListener(this);
            windowManager.removeViewImmediate(keyboardView);
        }
        if (container != null && container.getParent() != null) {
            windowManager.removeViewImmediate(container);
        }
        listener.onKeyboardDismiss();
    }

    /**
     * Runs the show directly with no thread check; the message handler uses it once it is on the
     * main looper.
     */
    public static void showOnMain(SipKeyboard ctx) {
        ctx.showKeyboardNow();
    }

    public static void dismissOnMain(SipKeyboard ctx) {
        ctx.hideKeyboardNow();
    }

    /**
     * Turns message 1 into a show and message 2 into a hide on the looper it was built with; other
     * message codes are ignored.
     */
    private static class MessageHandler extends WeakHandler<SipKeyboard> {

        public MessageHandler(SipKeyboard instance, Looper looper) {
            super(instance, looper);
        }

        @Override
        public void handleMessage(Message msg, SipKeyboard instance) {
            switch (msg.what) {
                case 1:
                    showOnMain(instance);
                    break;
                case 2:
                    dismissOnMain(instance);
                    break;
            }
        }
    }
}

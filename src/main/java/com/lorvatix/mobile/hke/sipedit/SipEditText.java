/*
 * Implements a password field that takes no text from the system keyboard: touches, focus and the
 * D-pad center key open its own SipKeyboard, which calls back through KeyboardListener to insert
 * or delete characters. After each change the field redraws its text from the keyboard's input
 * count. With encryption off the text is plain; with it on, the text is bullets, optionally with
 * the newest character visible until a delayed message on a main-looper handler masks it again.
 * Every setter writes both params and the keyboard, and configureKeyboard reapplies all of params
 * before each show. Params are saved and restored with the view state, and an optional
 * SipEditTextDelegator receives show, hide, key-press and text-length events.
 */
package com.lorvatix.mobile.hke.sipedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.ParamValidator;
import com.lorvatix.mobile.hke.util.ViewUtils;
import com.lorvatix.mobile.hke.util.WeakHandler;
import com.lorvatix.mobile.hke.logging.FileLogger;
import com.lorvatix.mobile.hke.logging.LoggerHub;
import com.lorvatix.mobile.hke.sipkeyboard.DisorderType;
import com.lorvatix.mobile.hke.sipkeyboard.KeyboardConfig;
import com.lorvatix.mobile.hke.sipkeyboard.KeyboardListener;
import com.lorvatix.mobile.hke.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.hke.sipkeyboard.SipKeyboard;
import com.lorvatix.mobile.hke.sipkeyboard.SipOperationKeyType;
import com.lorvatix.mobile.hke.sipkeyboard.SipResult;
import com.lorvatix.mobile.log.CodeException;

/**
 * Password field that takes input only from its own SipKeyboard and blocks screenshots when its
 * context is an Activity. Which text it shows depends on params.isEncryptState() and
 * params.isLastCharacterShown().
 */
public class SipEditText extends EditText implements KeyboardListener {
  /**
   * Error-language codes; setErrorLanguage stores any int in params and forwards it to the
   * keyboard without checking it against these.
   */
  public static final int LANGUAGE_ZH_CN = 0x0;

  public static final int LANGUAGE_EN_US = 0x1;

  /**
   * Cipher type codes; getCipherType returns whatever value params holds, and configureKeyboard
   * hands that value to the keyboard.
   */
  public static final int CIPHER_TYPE_SM2 = 0;

  public static final int CIPHER_TYPE_RSA = 1;

  /**
   * Older names that hold the same values as the CIPHER_TYPE constants.
   */
  @Deprecated public static final int Algorithm_SM2 = CIPHER_TYPE_SM2;

  @Deprecated public static final int Algorithm_RSA1024 = CIPHER_TYPE_RSA;

  /**
   * Output value codes; getOutputValueType returns the cipher mode held in params, which
   * configureKeyboard passes to setOutputValueType.
   */
  public static final int OUTPUT_VALUE_HASH = 0x1;

  public static final int OUTPUT_VALUE_ORIGINAL = 0x2;

  // 显示最后一个输入字符的时长，单位：ms
  private static final int SHOW_LAST_INPUT_INTERVAL = 1000;

  // 光标开始闪动延时，单位：ms
  private static final int CURSOR_FLASH_INTERVAL = 500;

  /**
   * Main-looper SipHandler that runs the delayed cursor and re-mask messages; onInsertCharacters
   * and onLastCharacterDeleted cancel any pending re-mask before they change the text.
   */
  public Handler handler;

  /**
   * What codes dispatched by SipHandler.handleMessage; any other code is ignored.
   */
  private static final int MSG_ID_CURSOR_FLASH = 1;
  private static final int MSG_ID_SHOW_LAST_INPUT = 2;

  public static final String VERSION = "5.2.0.2";

  public Context context;
  public SipKeyboard keyboard;

  /**
   * Measured once in init; when it is false, the keyboard is built in landscape mode.
   */
  public boolean isPortrait;
  /**
   * Height taken from DisplayUtils in init and reported to the delegator on show and hide;
   * getKeyBoardHeight asks the keyboard instead.
   */
  public int keyboardHeight;

  /**
   * Holds every setting: each setter writes here and to the keyboard, configureKeyboard copies all
   * of it before every show, and onRestoreInstanceState replaces the whole object.
   */
  public KeyboardConfig params = new KeyboardConfig();
  /**
   * False while the EditText constructor runs, because field initializers such as params run only
   * after super returns; the getText override checks it first, so a call from the superclass
   * constructor gets the raw text.
   */
  public volatile boolean initialized = false;
  /**
   * Reused buffer that getText fills with bullets; each call clears it, so a returned value
   * changes on the next call.
   */
  public SpannableStringBuilder maskedText = new SpannableStringBuilder();

  /**
   * All three constructors end with the same init, after the superclass has finished its own
   * setup.
   */
  @SuppressWarnings("unused")
  public SipEditText(Context context) {
    super(context);
    init(context);
  }

  @SuppressWarnings("unused")
  public SipEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  @SuppressWarnings("unused")
  public SipEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * Concatenates s length times, so a length of zero or less gives an empty string; repeat(3,
   * bullet) gives three bullets.
   */
  public static String repeat(int length, String s) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < length; i++) {
      builder.append(s);
    }

    return builder.toString();
  }

  /**
   * Pushes every setting in params onto the keyboard; showKeyboard calls it before each show, so
   * the keyboard matches params even after onRestoreInstanceState has replaced them.
   */
  private void configureKeyboard() {
    keyboard.setKeyboardType(getSipKeyboardType());
    keyboard.setEncryptState(params.isEncryptState());
    keyboard.setCipherType(params.getCipherType());
    keyboard.setOutputValueType(params.getCipherMode());
    keyboard.setInputLimit(params.getMaxLength());
    keyboard.setMinInput(params.getMinLength());
    keyboard.setOutsideDisappear(params.isOutsideDisappear());
    keyboard.setKeyAnimation(params.isKeyAnimation());
    // Popups need both key animation and show-popup, the same rule that setKeyAnimation and
    // setShowPopView apply.
    keyboard.setShowPopup(params.isKeyAnimation() && params.isShowPopup());
    keyboard.setLastCharacterShown(params.isLastCharacterShown());
    keyboard.setClickSound(params.isSound());
    keyboard.setInputPattern(params.getPattern());
    keyboard.setDisorderType(params.getDisorderType());
    keyboard.setErrorLanguage(params.getErrorLanguage());

    // Empty values are skipped here and in the next three checks, so the keyboard keeps its
    // current server random and key labels.
    if (!TextUtils.isEmpty(params.getServerRandom())) {
      keyboard.setServerRandom(params.getServerRandom());
    }

    if (!TextUtils.isEmpty(params.getKeyName())) {
      keyboard.setSpaceKeyText(params.getKeyName());
    }

    if (!TextUtils.isEmpty(params.getHintText())) {
      // Index 0 holds the text color and index 1 the border color, in the order setFinishKeyText
      // stores them.
      keyboard.setFinishKeyText(params.getHintText(), params.getBorderColors()[0],
          params.getBorderColors()[1]);
    }

    if (!TextUtils.isEmpty(params.getBackKeyText())) {
      // Popup colors hold the back key's text and background colors, in the order setBackKeyText
      // stores them.
      keyboard
          .setBackKeyText(params.getBackKeyText(), params.getPopupColors()[0], params.getPopupColors()[1]);
    }

    // 仅在颜色不同于默认值时应用
    if (params.getUpperColors()[0] != -2039061
        && params.getUpperColors()[1] != -197124) {
      // A key's stored pair is applied only when both entries differ from their sentinel values;
      // otherwise the keyboard keeps that key's current colors.
      keyboard
          .applyOperationKey(SipOperationKeyType.SIP_OPERATION_KEY_ALL, params.getUpperColors()[0],
              params.getUpperColors()[1]);
    }

    if (params.getLowerColors()[0] != -2039061
        && params.getLowerColors()[1] != -197124) {
      // The pairs map to keys as in setOperationKeyBgColor: upper to all keys, lower to finish,
      // symbol to delete, number to switch-symbol, func to switch-letter, hover to switch-upper.
      keyboard.applyOperationKey(SipOperationKeyType.SIP_OPERATION_KEY_FINISH, params.getLowerColors()[0],
          params.getLowerColors()[1]);
    }

    if (params.getSymbolColors()[0] != -2039061
        && params.getSymbolColors()[1] != -197124) {
      keyboard.applyOperationKey(SipOperationKeyType.SIP_OPERATION_KEY_DELETE, params.getSymbolColors()[0],
          params.getSymbolColors()[1]);
    }

    if (params.getNumberColors()[0] != -2039061
        && params.getNumberColors()[1] != -197124) {
      keyboard.applyOperationKey(SipOperationKeyType.SIP_OPERATION_KEY_SWITCH_SYMBOL,
          params.getNumberColors()[0], params.getNumberColors()[1]);
    }

    if (params.getFuncColors()[0] != -2039061
        && params.getFuncColors()[1] != -197124) {
      keyboard.applyOperationKey(SipOperationKeyType.SIP_OPERATION_KEY_SWITCH_LETTER, params.getFuncColors()[0],
          params.getFuncColors()[1]);
    }

    if (params.getHoverColors()[0] != -2039061
        && params.getHoverColors()[1] != -197124) {
      keyboard.applyOperationKey(SipOperationKeyType.SIP_OPERATION_KEY_SWITCH_UPPER, params.getHoverColors()[0],
          params.getHoverColors()[1]);
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private void init(Context context) {
    LoggerHub.setDelegate(FileLogger.getInstance(context));

    // 屏幕截屏相关设置
    enableSecureWindow(context);

    // 引用上下文
    this.context = context;

    // 主线程 Handler
    this.handler = new SipHandler(this, Looper.getMainLooper());

    // 获取屏幕方向
    isPortrait = DisplayUtils.isPortrait(context);

    // 获取键盘尺寸
    int[] vessel = DisplayUtils.getKeyboardSize(context);
    // Index 1 is taken as the height; both entries go to the keyboard, which is told it is in
    // landscape when the screen is not portrait.
    keyboardHeight = vessel[1];
    // Passing this makes the field the KeyboardListener that receives the keyboard's insert,
    // delete, show and hide callbacks.
    keyboard = new SipKeyboard(context, this, vessel[0], vessel[1], !isPortrait);

    // 设置 InputType
    setInputType(InputType.TYPE_CLASS_TEXT);

    setLongClickable(false); // 禁用长按粘贴

    // 禁用点击
    setClickable(false);

    // 设置触摸监听
    setOnTouchListener(new TouchListener());

    // 设置焦点监听
    setOnFocusChangeListener(new FocusChangeListener());

    // 初始化完成
    initialized = true;
  }

  /**
   * 利用 {@link Handler} 异步刷新
   * 
   * @param edit - 待刷新的控件
   */
  public static void refreshMask(SipEditText edit) {
    // Replaces the whole text with one bullet per entered character, which hides the last
    // character shown by insertCharacter.
    edit.maskText();
  }

  /**
   * 输出单个字符
   */
  private void insertCharacter(String remark) {
    // Three cases: encrypted and hidden adds a bullet; encrypted with the last character shown
    // displays the key and schedules a re-mask one second later; unencrypted appends the key. With
    // 3 characters entered and the last shown, the text becomes two bullets plus the key, then
    // three bullets.
    if (params.isEncryptState()) {
      if (!params.isLastCharacterShown()) {
        appendMask("\u2022");
      } else {
        appendMask(remark);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_ID_SHOW_LAST_INPUT),
            SHOW_LAST_INPUT_INTERVAL);
      }
    } else {
      // Unencrypted text is rebuilt as the current text plus the key, and the caret moves to the
      // keyboard's input count, clamped to the text length.
      setText(String.format("%s%s", getText().toString(), remark));
      setSelectionSafe(keyboard.getInputCount());
    }
  }

  /**
   * 弹出键盘
   */
  private void showKeyboard() {
    // Returning early keeps repeated touches or focus events from reconfiguring or re-showing a
    // keyboard that is already up.
    if (keyboard.isKeyboardShown()) {
      return;
    }
    // The cursor is made visible here, turned off around the show and turned back on by a delayed
    // message half a second later.
    requestFocus();
    setCursorVisible(true);

    // 隐藏系统键盘
    ViewUtils.hideSoftInput(context, this);

    // 调整游标位置到末尾
    setSelectionSafe(keyboard.getInputCount());

    // 重新加载键盘配置
    configureKeyboard();

    // 立即弹出键盘
    keyboard.requestShow();

    // 禁用文本框中的光标
    setCursorVisible(false);

    // 延时重新显示光标
    handler.sendMessageDelayed(Message.obtain(handler, MSG_ID_CURSOR_FLASH),
        CURSOR_FLASH_INTERVAL);
  }

  /**
   * Only Activity contexts get FLAG_SECURE; any other context leaves the window flags unchanged.
   */
  public static void enableSecureWindow(Context context) {
    if (context instanceof Activity) {
      ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
  }

  public static void showKeyboardFor(SipEditText view) {
    view.showKeyboard();
  }

  /**
   * Dispatches by what code to the owner that WeakHandler passes in.
   */
  private static class SipHandler extends WeakHandler<SipEditText> {
    public SipHandler(SipEditText mOwner, Looper looper) {
      super(mOwner, looper);
    }

    @Override
    public void handleMessage(Message msg, SipEditText owner) {
      switch (msg.what) {
        case MSG_ID_CURSOR_FLASH:
          owner.setCursorVisible(true);
          break;
        case MSG_ID_SHOW_LAST_INPUT:
          refreshMask(owner);
          break;
        default:
      }
    }
  }

  private class TouchListener implements OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // With TYPE_NULL set, the touch reaches onTouchEvent for caret placement without a text
      // input type, and the type is restored afterwards; returning true consumes the event.
      setInputType(InputType.TYPE_NULL);
      showKeyboardFor(SipEditText.this);
      onTouchEvent(event);
      setInputType(InputType.TYPE_CLASS_TEXT);
      return true;
    }
  }

  private class FocusChangeListener implements OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // Gaining focus shows the secure keyboard and losing focus hides it.
      if (hasFocus) {
        showSecurityKeyBoard();
      } else {
        hideSecurityKeyBoard();
      }
    }
  }

  /**
   * Rebuilds the text as count minus one bullets plus the token, so it relies on the keyboard
   * having already counted the new character; with count 4 and token a, the text becomes three
   * bullets then a. With a count of zero nothing changes.
   */
  private void appendMask(String token) {
    if (keyboard.getInputCount() <= 0) return;
    setText(String.format("%s%s", repeat(keyboard.getInputCount() - 1, "\u2022"), token));
    setSelectionSafe(keyboard.getInputCount());
  }

  /**
   * Same as refreshMask: one bullet per entered character, with the caret at the end.
   */
  private void maskText() {
    setText(repeat(keyboard.getInputCount(), "\u2022"));
    setSelectionSafe(keyboard.getInputCount());
  }

  //////////////////////// EXTERNAL APIs ////////////////////////

  /**
   * 弹起键盘
   */
  public void showSecurityKeyBoard() {
    showKeyboard();
  }

  /**
   * 隐藏键盘
   */
  public void hideSecurityKeyBoard() {
    // Only asks the keyboard to hide when it is showing; focus loss, the back key and detaching
    // from the window all come here.
    if (keyboard.isKeyboardShown()) keyboard.requestHide();
  }

  /**
   * 清空控件中的内容，同时清空加密的密码
   */
  public void clear() {
    // Resets the shown text and the keyboard's stored cipher together, so the two stay in step.
    setText("");
    keyboard.clearCipher();
  }

  /**
   * 判断两个控件的输入是否相同
   *
   * @param target – 待比较的对象
   * @return – 返回比较结果
   */
  public boolean inputEqualsWith(SipEditText target) throws CodeException {
    // Returns false unless both fields are encrypting; otherwise the two keyboards compare their
    // ciphers, which may throw CodeException.
    if (!this.isEncryptState() || !target.isEncryptState()) {
      return false;
    }

    return keyboard.isSameCipher(target.keyboard);
  }

  /**
   * 返回当前加密密钥的属性
   */
  public int[] getCipherAttributes() {
    return keyboard.getCipherAttributes();
  }

  private void setSelectionSafe(int position) {
    try {
      // Clamps to the range 0 to the text length. Any remaining index error is logged instead of
      // thrown.
      // On the field's own text: getText may return a masked copy.
      Selection.setSelection(super.getText(), ViewUtils.clamp(position, 0, getText().length()));
    } catch (IndexOutOfBoundsException e) {
      LoggerHub.logError(SipEditText.class, "setSelection %d failed: %s", position, e.getLocalizedMessage());
    }
  }

  /**
   * 访问当前键盘弹起状态
   * 
   * @return - 键盘弹起状态
   */
  public boolean isKeyBoardShowing() {
    return keyboard.isKeyboardShown();
  }

  public String getServerRandom() {
    return params.getServerRandom();
  }

  public void setServerRandom(String serverRandom) {
    // Null is stored as an empty string in params and the keyboard, and configureKeyboard then
    // skips it because it is empty.
    if (serverRandom == null) {
      serverRandom = "";
    }
    params.setServerRandom(serverRandom);
    keyboard.setServerRandom(serverRandom);
  }

  public int getPasswordMinLength() {
    return params.getMinLength();
  }

  @SuppressWarnings("SameParameterValue")
  public void setPasswordMinLength(int minLength) {
    // A negative minimum is raised to 0 before it reaches params and the keyboard.
    if (minLength < 0) minLength = 0;
    params.setMinLength(minLength);
    keyboard.setMinInput(minLength);
  }

  public int getPasswordMaxLength() {
    return params.getMaxLength();
  }

  @SuppressWarnings("WeakerAccess")
  public void setPasswordMaxLength(int maxLength) {
    // A negative limit becomes 0. Existing input longer than the new limit is cleared rather than
    // cut. The limit then goes to params, the keyboard and a LengthFilter that replaces any
    // filters set earlier.
    if (maxLength < 0) maxLength = 0;
    if (getInputLength() > maxLength) clear();
    params.setMaxLength(maxLength);
    keyboard.setInputLimit(maxLength);
    setFilters(new InputFilter[]{ new InputFilter.LengthFilter(maxLength) });
  }

  public void setSipKeyBoardType(SIPKeyboardType type) {
    // Null and the symbol keyboard both fall back to QWERTY, matching getSipKeyboardType, which
    // reports anything but NUMBER as QWERTY.
    if (type == null || type == SIPKeyboardType.SYMBOL_KEYBOARD) {
      type = SIPKeyboardType.QWERT_KEYBOARD;
    }
    params.setKeyboardType(type);
    keyboard.setKeyboardType(type);
  }

  public void setSpaceKeyIcon(String text) {
    // Empty text is ignored, leaving the current label in params and on the keyboard.
    if (TextUtils.isEmpty(text)) return;
    params.setKeyName(text);
    keyboard.setSpaceKeyText(text);
  }

  /**
   * 设置返回键文字及颜色
   *
   * @param text     – 需要显示的文字
   * @param fonColor – 文字颜色
   * @param bgColor  – 背景颜色
   */
  @SuppressWarnings("WeakerAccess")
  public void setBackKeyText(String text, String fonColor, String bgColor)
      throws IllegalArgumentException {
    // If any argument is empty, nothing happens; Color.parseColor throws IllegalArgumentException
    // for a color it cannot parse, before anything is stored.
    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(fonColor) || TextUtils.isEmpty(bgColor))
      return;

    int front = Color.parseColor(fonColor);
    int back = Color.parseColor(bgColor);
    params.setBackKeyText(text);
    params.setPopupColors(front, back);
    keyboard.setBackKeyText(text, front, back);
  }

  public void setBackKeyText(String text) {
    if (TextUtils.isEmpty(text)) return;
    params.setBackKeyText(text);
    // The keyboard gets the same value for text and background here, while params keeps the
    // earlier popup colors, so the next configureKeyboard reapplies those stored colors.
    keyboard.setBackKeyText(text, -13090467, -13090467);
  }

  /**
   * 设置完成键提示文字
   *
   * @param text     – 需要显示的提示文字
   * @param fonColor – 字体颜色
   * @param bdColor  – 边框颜色
   */
  @SuppressWarnings("WeakerAccess")
  public void setFinishKeyText(String text, String fonColor, String bdColor)
      throws IllegalArgumentException {
    // If any argument is empty, nothing happens; a color that cannot be parsed throws before
    // params or the keyboard change.
    if (TextUtils.isEmpty(text) || TextUtils.isEmpty(fonColor) || TextUtils.isEmpty(bdColor))
      return;

    int front = Color.parseColor(fonColor);
    int back = Color.parseColor(bdColor);
    params.setHintText(text);
    params.setBorderColors(front, back);
    keyboard.setFinishKeyText(text, front, back);
  }

  public void setFinishKeyText(String text) {
    if (TextUtils.isEmpty(text)) return;
    params.setHintText(text);
    // As with setBackKeyText, params keeps the earlier border colors, and configureKeyboard
    // reapplies them on the next show.
    keyboard.setFinishKeyText(text, -13090467, -13090467);
  }

  /**
   * 获取加密数据
   * 
   * @return - 返回加密数据密文
   */
  public SipResult getEncryptData() throws CodeException {
    // The keyboard builds the result from its stored input; any failure surfaces as CodeException.
    return keyboard.buildResult();
  }

  /**
   * 获取加密密钥输出值的类型
   * 
   * @return - 加密密钥输出值的类型
   */
  public int getOutputValueType() {
    return params.getCipherMode();
  }

  /**
   * 获取加密密钥类型
   * 
   * @return - 获取加密密钥类型
   */
  public int getCipherType() {
    return params.getCipherType();
  }

  /**
   * 获取错误提示的语言
   * 
   * @return - 错误提示的语言
   */
  public int getErrorLanguage() {
    return params.getErrorLanguage();
  }

  /**
   * 设置错误提示的语言
   * 
   * @param value - 错误提示的语言
   */
  public void setErrorLanguage(int value) {
    params.setErrorLanguage(value);
    keyboard.setErrorLanguage(value);
  }

  public DisorderType getDisorderType() {
    return params.getDisorderType();
  }

  /**
   * 设置键盘乱序类型
   *
   * @param type - 键盘乱序类型
   */
  public void setDisorderType(DisorderType type) {
    params.setDisorderType(type);
    keyboard.setDisorderType(type);
  }

  /**
   * 获取输入内容长度
   */
  public int getInputLength() {
    // Whether getText returns the raw text or its bullet copy, the length is the same, so this is
    // the number of characters shown.
    return getText().length();
  }

  /**
   * 是否显示最后一个输入的字符
   */
  public boolean isLastCharacterShown() {
    return params.isLastCharacterShown();
  }

  /**
   * 是否开启按键动画
   */
  public boolean isWithKeyAnimation() {
    return params.isKeyAnimation();
  }

  /**
   * 是否开启提示音
   */
  public boolean isHasButtonClickSound() {
    return params.isSound();
  }

  /**
   * 点击键盘外部时是否隐藏键盘
   */
  public boolean isOutSideDisappear() {
    return params.isOutsideDisappear();
  }

  /**
   * 获取输入校验的正则表达式
   */
  public String getInputRegex() {
    return params.getPattern();
  }

  /**
   * 获取键盘高度
   */
  public int getKeyBoardHeight() {
    return keyboard.getKeyboardHeight();
  }

  /**
   * 获取当前版本号
   *
   * @return – 返回版本号
   */
  public static String getVersion() {
    return VERSION;
  }

  /**
   * 是否开启加密
   */
  public boolean isEncryptState() {
    return params.isEncryptState();
  }

  /**
   * 设置是否开启按键动画
   *
   * @param enabled -是否开启按键动画
   */
  public void setKeyAnimation(boolean enabled) {
    params.setKeyAnimation(enabled);
    keyboard.setKeyAnimation(enabled);
    // Key popups show only while both key animation and show-popup are set; setShowPopView
    // keeps the same rule.
    keyboard.setShowPopup(enabled && params.isShowPopup());
  }

  /**
   * 是否开启提示音
   *
   * @param enabled -是否开启提示音
   */
  @SuppressWarnings("unused")
  public void setHasButtonClickSound(boolean enabled) {
    params.setSound(enabled);
    keyboard.setClickSound(enabled);
  }

  /**
   * 设置点击键盘外部时是否隐藏键盘
   *
   * @param enabled -点击键盘外部时是否隐藏键盘
   */
  public void setOutSideDisappear(boolean enabled) {
    params.setOutsideDisappear(enabled);
    keyboard.setOutsideDisappear(enabled);
  }

  /**
   * 是否展示输入的最后一个字符
   *
   * @param enabled -是否展示输入的最后一个字符
   */
  public void setLastCharacterShown(boolean enabled) {
    params.setLastCharacterShown(enabled);
    keyboard.setLastCharacterShown(enabled);
  }

  /**
   * 设置校验输入的正则表达式
   *
   * @param pattern –  正则表达式
   */
  public void setInputRegex(String pattern) {
    // Any existing input is cleared before the pattern changes.
    if (getInputLength() > 0) clear();
    params.setPattern(pattern);
    keyboard.setInputPattern(pattern);
  }

  /**
   * 设置操作按键的颜色
   *
   * @param type   – 按键类型
   * @param bgcoce – 背景颜色code
   * @param fncode – 提示字符颜色code
   */
  public void setOperationKeyBgColor(SipOperationKeyType type, String bgcoce, String fncode)
      throws IllegalArgumentException {
    // Empty codes are ignored, and a code that cannot be parsed throws before params change. The
    // type chooses which params pair stores the colors, using the same pairs configureKeyboard
    // reapplies, and the keyboard is then updated at once.
    if (TextUtils.isEmpty(bgcoce) || TextUtils.isEmpty(fncode)) return;

    int front = Color.parseColor(bgcoce);
    int back = Color.parseColor(fncode);

    switch (type) {
      case SIP_OPERATION_KEY_ALL:
        params.setUpperColors(front, back);
        break;
      case SIP_OPERATION_KEY_DELETE:
        params.setSymbolColors(front, back);
        break;
      case SIP_OPERATION_KEY_FINISH:
        params.setLowerColors(front, back);
        break;
      case SIP_OPERATION_KEY_SWITCH_SYMBOL:
        params.setNumberColors(front, back);
        break;
      case SIP_OPERATION_KEY_SWITCH_LETTER:
        params.setFuncColors(front, back);
        break;
      case SIP_OPERATION_KEY_SWITCH_UPPER:
        params.setHoverColors(front, back);
        break;
    }

    keyboard.applyOperationKey(type, front, back);
  }

  /**
   * @deprecated - Please use {@link #setOperationKeyBgColor(SipOperationKeyType, String, String)} instead.
   */
  @Deprecated
  public void setOperationKeyBgColor(String bgcoce, String fncode) throws IllegalArgumentException {
    this.setOperationKeyBgColor(SipOperationKeyType.SIP_OPERATION_KEY_ALL, bgcoce, fncode);
  }

  /**
   * 设置是否显示按键弹出气泡
   *
   * @param enabled -是否显示按键弹出气泡
   */
  @SuppressWarnings("unused")
  public void setShowPopView(boolean enabled) {
    params.setShowPopup(enabled);
    // The popup shows only if key animation is also on; params keeps the requested value, so
    // enabling animation later turns the popup on.
    keyboard.setShowPopup(params.isKeyAnimation() && enabled);
  }

  public void setSipDelegator(SipEditTextDelegator delegator) {
    this.delegator = delegator;
  }

  public SipEditTextDelegator getSipDelegator() {
    return this.delegator;
  }

  /**
   * 获取键盘类型
   *
   * @return - 返回键盘类型
   */
  public SIPKeyboardType getSipKeyboardType() {
    // Any stored type other than NUMBER, including null, is reported as QWERTY.
    SIPKeyboardType type = params.getKeyboardType();
    if (type == SIPKeyboardType.NUMBER_KEYBOARD) {
      return type;
    }

    return SIPKeyboardType.QWERT_KEYBOARD;
  }

  /**
   * Optional; every callback checks it for null before using it.
   */
  public SipEditTextDelegator delegator;

  //////////////////////// Overrides ////////////////////////

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    // Hides the system keyboard each time the framework asks for an input connection, then returns
    // the normal connection.
    ViewUtils.hideSoftInput(context, SipEditText.this);
    return super.onCreateInputConnection(outAttrs);
  }

  @Override
  public void onDetachedFromWindow() {
    // Hiding the keyboard on detach keeps it from staying up for a field that is no longer in a
    // window.
    super.onDetachedFromWindow();
    hideSecurityKeyBoard();
  }

  @Override
  public Editable getText() {
    // Bullets are returned only when the field is initialized, encrypting and showing the last
    // character; in that mode the real text briefly holds the visible key, so callers get a
    // same-length bullet copy. Raw text of two bullets and x returns three bullets.
    if (!initialized) return super.getText();
    if (!params.isEncryptState()) return super.getText();
    if (!params.isLastCharacterShown()) return super.getText();

    int count = super.getText().length();
    maskedText.clear();
    maskedText.append(repeat(count, "\u2022"));
    return maskedText;
  }

  /**
   * Watchers are dropped without being registered; text-length changes reach the delegator through
   * onTextChanged instead.
   */
  @Deprecated
  @Override
  public void addTextChangedListener(TextWatcher watcher) {
    // Unsupported method
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    // A Bundle from onSaveInstanceState carries params and the superclass state under the same
    // keys used there. Params are validated and replace the current ones. Input is cleared every
    // time, because the keyboard's entered characters are not part of the saved state.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      KeyboardConfig config = bundle.getParcelable("KEY_SIP_PARAMS");
      ParamValidator.validate(config);
      this.params = config;
      state = bundle.getParcelable("KEY_SUPER_INSTNACE_STATE");
    }

    super.onRestoreInstanceState(state);
    clear();
  }

  @Override
  public Parcelable onSaveInstanceState() {
    // Wraps the superclass state and params in one Bundle; onRestoreInstanceState reads them back
    // under these keys.
    Bundle bundle = new Bundle();
    bundle.putParcelable("KEY_SUPER_INSTNACE_STATE", super.onSaveInstanceState());
    bundle.putParcelable("KEY_SIP_PARAMS", params);
    return bundle;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    // Only the before and after lengths are passed on, never the text itself.
    if (delegator != null) {
      delegator.onTextChangeListener(lengthBefore, lengthAfter);
    }
  }

  //////////////////////// Keyboard Listeners ////////////////////////

  @Override
  public void onKeyboardShown() {
    // Passes the height measured in init, not the keyboard's current height.
    if (delegator != null) {
      delegator.beforeKeyboardShow(this, keyboardHeight);
    }
  }

  @Override
  public void onKeyboardDismiss() {
    if (delegator != null) {
      delegator.afterKeyboardHidden(this, keyboardHeight);
    }
  }

  @Override
  public void onInsertCharacters(String key) {
    // Cancels a pending re-mask so the previous character's timer cannot mask the new one early;
    // insertCharacter schedules a fresh one when needed.
    handler.removeMessages(MSG_ID_SHOW_LAST_INPUT);
    insertCharacter(key);
  }

  @Override
  public void onLastCharacterDeleted() {
    // Redraws from the keyboard's count after a deletion: bullets when encrypting, otherwise the
    // current text cut to that count, so abc with a count of 2 becomes ab.
    handler.removeMessages(MSG_ID_SHOW_LAST_INPUT);
    if (keyboard.getInputCount() < 0) return;

    setText(params.isEncryptState() ? repeat(keyboard.getInputCount(), "\u2022")
        : getText().toString().substring(0, keyboard.getInputCount()));

    setSelectionSafe(keyboard.getInputCount());
  }

  @Override
  public void afterClickDown() {
    if (delegator != null) {
      delegator.afterClickDown(SipEditText.this);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back closes the open keyboard and consumes the event; only when the keyboard is hidden does
    // the key reach the superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (keyboard.isKeyboardShown()) {
        hideSecurityKeyBoard();
        return true;
      }

      return super.onKeyDown(keyCode, event);
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // D-pad center opens the secure keyboard on key up, and the event still goes to the
    // superclass.
    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
      showSecurityKeyBoard();
    }

    return super.onKeyUp(keyCode, event);
  }
}

/*
 * Callbacks SipEditText sends to its delegator on keyboard show and hide, key presses and
 * text-length changes.
 */
package com.lorvatix.mobile.hke.sipedit;

public interface SipEditTextDelegator {
  void beforeKeyboardShow(SipEditText edit, int keyboardHeight);

  void afterKeyboardHidden(SipEditText edit, int keyboardHeight);

  void afterClickDown(SipEditText edit);

  void onTextChangeListener(int lengthBefore, int lengthAfter);
}

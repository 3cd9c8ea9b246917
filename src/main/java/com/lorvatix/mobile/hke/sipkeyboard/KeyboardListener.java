/*
 * Callbacks SipKeyboard fires on finish, insert, delete, show and dismiss.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

public interface KeyboardListener {
    void afterClickDown();

    void onInsertCharacters(String value);

    void onLastCharacterDeleted();

    void onKeyboardShown();

    void onKeyboardDismiss();
}

package com.lorvatix.mobile.hke.sipedit.grid;

/**
 * Receives GridSipEditText events; nothing is sent without a delegator.
 */
public interface GridSipEditTextDelegator {
    void afterClickDown(GridSipEditText edit);

    void onInputComplete(GridSipEditText edit);

    void onTextSizeChange(GridSipEditStateType type);

    void beforeKeyboardShow(GridSipEditText edit, int keyboardHeight);

    void afterKeyboardHidden(GridSipEditText edit, int keyboardHeight);
}

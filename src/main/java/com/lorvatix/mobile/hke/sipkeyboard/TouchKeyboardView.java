/*
 * Turns touch events into press, release, cancel and repeat callbacks for registered listeners,
 * tracking one pressed key at a time. Down and move events select the key under the touch point
 * and cancel the previous one; moving off every key cancels, and up releases the key under the
 * touch. A key with code -3 is pressed again every repeatDelay ms by a Handler runnable while it
 * stays pressed. Code 32 is never pressed or released here. The listener list is guarded by
 * synchronizing on the view.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvatix.mobile.hke.util.Stopwatch;

import java.util.ArrayList;
import java.util.List;

public class TouchKeyboardView extends KeyboardView {
    /**
     * Null when no key is held.
     */
    public SipKey pressedKey;
    public Handler handler = new Handler();
    /**
     * In milliseconds; used both as the first delay and as the interval between repeats.
     */
    public int repeatDelay = 300;
    /**
     * Restarted on each press; onTouchUp reads it to decide whether to defer the release.
     */
    public final Stopwatch keyTimer = new Stopwatch();
    public final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself after each repeat until pressedKey becomes null or the callbacks are
            // removed.
            if (pressedKey != null && pressedKey.getCode() != 32) {
                pressedKey.press();
                invalidateKey(pressedKey);
                synchronized (TouchKeyboardView.this) {
                    for (KeyListener keyListener : listeners) {
                        keyListener.onKeyRepeated(pressedKey);
                    }
                }
                handler.postDelayed(this, repeatDelay);
            }
        }
    };
    public final List<KeyListener> listeners = new ArrayList<>();
    /**
     * Set on up and cleared on down, so moves after an up are ignored.
     */
    public boolean released;

    public TouchKeyboardView(Context context) {
        this(context, null);
    }

    public TouchKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onTouchDown(MotionEvent e) {
        released = false;
        SipKey key = findKeyAt(e);
        if (key == null) {
            return;
        }
        // Touching the key that is already pressed changes nothing.
        if (key == pressedKey) {
            return;
        }
        cancelPressedKey();
        setPressedKey(key);
        pressKey(key);
    }

    private void onTouchMove(MotionEvent e) {
        if (released) {
            return;
        }
        SipKey key = findKeyAt(e);
        if (key == null) {
            cancelPressedKey();
            return;
        }
        // Sliding to another key cancels the old one and presses the new one.
        if (pressedKey == key) {
            return;
        }
        cancelPressedKey();
        setPressedKey(key);
        pressKey(key);
    }

    private void onTouchUp(MotionEvent e) {
        released = true;
        final SipKey key = findKeyAt(e);

        if (key == null) {
            // Lifting off every key cancels the current press, as sliding off does.
            cancelPressedKey();
            return;
        }
        // A key pressed less than 16 ms ago is released with a delay
        if (keyTimer.elapsedMillis() < 16) {
            // E.g. a key released 5 ms after its press is released 16 ms later instead.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    releaseKey(key);
                }
            }, 16);
        } else {
            releaseKey(key);
        }
        // Cleared at once even when the release is deferred, so the repeat stops acting on it and
        // a later down on the same key counts as a new press.
        pressedKey = null;
    }

    /**
     * Stops any repeat first; for code 32 it stops only that. Listeners are called on a copy of
     * the list, so a listener may add or remove listeners during the callback.
     */
    private void releaseKey(SipKey key) {
        handler.removeCallbacks(repeatRunnable);
        if (key != null) {
            if (key.getCode() == 32) {
                return;
            }
            key.release();
            invalidateKey(key);
            synchronized (this) {
                for (KeyListener keyListener : new ArrayList<>(listeners)) {
                    keyListener.onKeyReleased(key, isShifted());
                }
            }
        }
    }

    /**
     * Code 32 returns before the timer, redraw and callbacks. Any other key that is not -3 cancels
     * a repeat still scheduled from an earlier key.
     */
    private void pressKey(SipKey key) {
        if (key != null) {
            if (key.getCode() == 32) {
                return;
            }
            keyTimer.restart();
            key.press();
            invalidateKey(key);
            // keys with code -3 repeat while held
            if (key.getCode() == -3) {
                handler.postDelayed(repeatRunnable, repeatDelay);
            } else {
                handler.removeCallbacks(repeatRunnable);
            }
            synchronized (this) {
                for (KeyListener keyListener : listeners) {
                    keyListener.onKeyPressed(key, isShifted());
                }
            }
        }
    }

    /**
     * Listeners receive onKeyCancelled for the key. The repeat is stopped even when the key is
     * null.
     */
    private void cancelKey(SipKey key) {
        handler.removeCallbacks(repeatRunnable);
        if (key != null) {
            // The key is reset and redrawn, but listeners get onKeyCancelled instead of
            // onKeyReleased.
            key.release();
            invalidateKey(key);
            synchronized (this) {
                for (KeyListener keyListener : listeners) {
                    keyListener.onKeyCancelled(key);
                }
            }
        }
    }

    private void cancelPressedKey() {
        cancelKey(pressedKey);
        pressedKey = null;
    }

    private SipKey findKeyAt(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        return keyboard.findKeyAt(x, y);
    }

    private void setPressedKey(SipKey key) {
        pressedKey = key;
    }

    public void addListener(KeyListener listener) {
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public void removeListener(KeyListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        synchronized (this) {
            listeners.clear();
        }
    }

    private void notifyTouchOutside() {
        synchronized (this) {
            for (KeyListener keyListener : new ArrayList<>(listeners)) {
                keyListener.onTouchOutside();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A held key is cancelled, which stops its repeat.
        cancelPressedKey();
        // Listeners must be added again after the view is reattached.
        clearListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a layout, no event is consumed.
        if (keyboard == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL: {
                cancelPressedKey();
                break;
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                onTouchDown(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                onTouchMove(event);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                onTouchUp(event);
                break;
            }
            case MotionEvent.ACTION_OUTSIDE: {
                notifyTouchOutside();
                return super.onTouchEvent(event);
            }
            default:
                return super.onTouchEvent(event);
        }
        // Handled actions consume the event; outside and other actions go to the default handling.
        return true;
    }

    /**
     * The shifted argument is the view's shift state when the callback is made.
     */
    interface KeyListener {
        void onKeyCancelled(SipKey key);

        void onKeyRepeated(SipKey key);

        void onKeyPressed(SipKey key, boolean shifted);

        void onKeyReleased(SipKey key, boolean shifted);

        void onTouchOutside();
    }
}

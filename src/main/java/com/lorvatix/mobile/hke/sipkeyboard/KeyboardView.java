/*
 * Draws the keys of a SipKeyboardLayout (an optional background drawable plus a text or icon
 * label) onto a canvas, straight onto a hardware-accelerated canvas or else into an offscreen
 * bitmap that is then copied to the screen. The dirty flag asks for every key to be redrawn, while
 * dirtyKeys holds single keys queued by invalidateKey. refresh, invalidateKey and drawKeys
 * synchronize on the view because the first two may run off the main thread. drawKeys empties both
 * after each pass. The measured size is taken from the layout.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.IconProvider;
import com.lorvatix.mobile.hke.util.PaintUtils;
import com.lorvatix.mobile.hke.util.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

public class KeyboardView extends View {
    /**
     * When null, drawKeys draws nothing and onMeasure falls back to the default measurement.
     */
    public SipKeyboardLayout keyboard;
    public final Paint keyPaint = new Paint();
    public final Paint linePaint = new Paint();
    /**
     * Used only on software canvases; it matches the view size, is recreated when that size
     * changes and is recycled on detach.
     */
    public Bitmap buffer;
    public Canvas bufferCanvas = new Canvas();
    /**
     * While set, every key is redrawn on the next pass and invalidateKey queues nothing.
     */
    public boolean dirty = false;
    public Set<SipKey> dirtyKeys = new HashSet<>();
    public Rect clipRect = new Rect();
    public boolean shifted = false;
    /**
     * Passed to the key's background, label and color lookups.
     */
    public boolean keyAnimation = false;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        keyPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        linePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Half a dp; drawSeparator offsets the line by half of this so the whole stroke lies
        // inside the view's top edge.
        linePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 0.5f));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setColor(0xffd7d9e3);

    }

    /**
     * Moves the origin so the drawable's bounds start at (0, 0), then moves it back so later
     * drawing is not shifted.
     */
    private void drawDrawable(Canvas canvas, Drawable drawable, int x, int y, int width, int height) {
        canvas.translate(x, y);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        canvas.translate(-x, -y);
    }

    /**
     * Translates to the key's top-left corner, including padding, so that drawKeyIcon and
     * drawKeyLabel work in key-local coordinates from (0, 0) to the key size.
     */
    private void drawKey(Canvas canvas, SipKey key, Paint paint) {
        float cx = key.getLeft() + getPaddingLeft();
        float cy = key.getTop() + getPaddingTop();
        canvas.translate(cx, cy);
        Drawable background = key.getBackground(keyAnimation);
        if (background != null) {
            drawKeyIcon(canvas, key, background);
        }
        drawKeyLabel(canvas, key, paint);
        canvas.translate(-cx, -cy);
    }

    /**
     * Scales the background to fit inside the key with its aspect ratio kept, then centers it;
     * e.g. a 100x50 key with a 40x40 drawable gets scale min(2.5, 1.25) = 1.25, so 50x50 at offset
     * (25, 0).
     */
    private void drawKeyIcon(Canvas canvas, SipKey key, Drawable background) {
        int kw = (int) key.getKeyWidth();
        int kh = (int) key.getKeyHeight();
        int iw = background.getIntrinsicWidth();
        int ih = background.getIntrinsicHeight();
        // Intrinsic sizes of -1 mean the drawable has no size of its own, so it fills the whole
        // key.
        if (iw == -1 && ih == -1) {
            iw = kw;
            ih = kh;
        } else {
            float scale = Math.min((float) kw / iw, (float) kh / ih);
            iw = (int) (iw * scale);
            ih = (int) (ih * scale);
        }
        int cx = (kw - iw) / 2;
        int cy = (kh - ih) / 2;
        Rect bounds = background.getBounds();
        if (iw != bounds.right || ih != bounds.bottom) {
            bounds.set(0, 0, iw + 1, ih + 1);
        }
        canvas.translate(cx, cy);
        background.draw(canvas);
        canvas.translate(-cx, -cy);
    }

    /**
     * Multiplies the paint's current alpha by the given alpha out of 255 and keeps the RGB, e.g.
     * 128 and 128 give 128 * 128 / 255 = 64.
     */
    public static void applyAlpha(Paint paint, int alpha) {
        int color = paint.getColor();
        alpha = paint.getAlpha() * alpha / 255;
        paint.setARGB(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static boolean isHardwareCanvas(Canvas canvas) {
        return canvas.isHardwareAccelerated();
    }

    private synchronized void drawKeys(Canvas canvas) {
        if (keyboard == null) {
            return;
        }
        boolean hardwareAccelerated = isHardwareCanvas(canvas);

        Drawable background = getBackground();
        // A pass with no queued keys is handled as a full redraw.
        boolean redrawAll = dirty || dirtyKeys.isEmpty();

        // On a hardware canvas every key is drawn on every pass, because no buffer keeps the
        // earlier frame.
        if (redrawAll || hardwareAccelerated) {
            // Only the software buffer is cleared to transparent and given the view background
            // here.
            if (!hardwareAccelerated) {
                canvas.drawColor(0xFF000000, PorterDuff.Mode.CLEAR);
                if (background != null)
                    background.draw(canvas);
            }
            for (SipKey key : keyboard.getKeys()) {
                drawKey(canvas, key, keyPaint);
            }
        } else {
            for (SipKey rectKey : dirtyKeys) {
                // Queued keys that are not in the current layout are skipped.
                if (!keyboard.containsKey(rectKey)) {
                    continue;
                }
                // Clearing and repainting the background inside the key's rectangle erases the old
                // key image first; without a background, the key is drawn over its old pixels.
                if (background != null) {
                    // The key's top-left corner, the same as in drawKey, where the key spans
                    // (0, 0) to its key size.
                    int left = (int) (rectKey.getLeft() + getPaddingLeft());
                    int top = (int) (rectKey.getTop() + getPaddingTop());
                    clipRect.set(left, top,
                            (int) (left + rectKey.getKeyWidth()), (int) (top + rectKey.getKeyHeight()));
                    canvas.save();
                    canvas.clipRect(clipRect);
                    canvas.drawColor(0xFF000000, PorterDuff.Mode.CLEAR);
                    background.draw(canvas);
                    canvas.restore();
                }
                drawKey(canvas, rectKey, keyPaint);
            }
        }
        // Drawn after the keys, so the line lies on top of them.
        drawSeparator(canvas);
        // Both markers are reset only after drawing, under the same lock that refresh and
        // invalidateKey take.
        dirtyKeys.clear();
        dirty = false;
    }

    /**
     * Coordinates are key-local. The case label is drawn as text, while the display label is
     * looked up through IconProvider and drawn as an icon centered in the key.
     */
    private void drawKeyLabel(Canvas canvas, SipKey key, Paint paint) {
        float cx = key.getKeyWidth() * 0.5f;
        float cy = key.getKeyHeight() * 0.5f;
        String text = key.getDisplayLabel(keyAnimation, shifted);
        String caseText = key.getCaseLabel(shifted);

        if (caseText != null) {
            paint.setTypeface(key.getTypeface());
            paint.setTextSize(key.getFontSize(getContext()));
            float x = key.getKeyWidth() * 0.5f;
            // The baseline sits half the text height below the key's middle, which roughly centers
            // the text vertically.
            float y = cy + PaintUtils.getTextHeight(paint) / 2f;
            paint.setTextAlign(Paint.Align.CENTER);
            // Shrinks the text to fit 90% of the key width, e.g. a 100 px key and text 120 px wide
            // give 90 / 120 = 0.75; text that already fits keeps scale 1.
            float scaleX = Math.min(1.0f, key.getKeyWidth() * 0.9f / PaintUtils.measureTextWidth(caseText, paint));
            paint.setTextSize(paint.getTextSize() * scaleX);
            paint.setColor(key.getStateValue(keyAnimation));
            paint.clearShadowLayer();
            applyAlpha(paint, key.getAlpha());
            canvas.drawText(caseText, 0, caseText.length(), x, y, paint);
            paint.clearShadowLayer();
            paint.setTextScaleX(1.0f);
        }
        if (text == null) {
            return;
        }
        // Derived from the width of "8" at the paint's current text size and capped at 1.
        float scaleX = Math.min(1.0f, key.getKeyWidth() * 0.9f / PaintUtils.measureTextWidth("8", paint));
        int iw;
        int ih;
        // Code 32 gets a wide icon, e.g. a key 50 high gives ih = 30 and iw = 180.
        if (key.getCode() == 32) {
            ih = (int) (key.getKeyHeight() * 0.6f);
            iw = ih * 6;
        } else if ((key.getCode() == -3 && keyboard.getKeyboardType() != SIPKeyboardType.NUMBER_KEYBOARD)
                || key.getCode() == -1) {
            ih = iw = (int) (scaleX * DisplayUtils.sizeToPx(getContext(), 26));
        } else if (key.getCode() == -3 && keyboard.getKeyboardType() == SIPKeyboardType.NUMBER_KEYBOARD) {
            iw = (int) (scaleX * DisplayUtils.sizeToPx(getContext(), 32));
            ih = (int) (scaleX * DisplayUtils.sizeToPx(getContext(), 22));
        } else {
            // Other keys get a square icon half the key height.
            iw = ih = (int) cy;
        }
        Drawable drawable = IconProvider.getIcon(text, iw, ih);
        // Centers the icon, e.g. a 100x60 key with a 30x30 icon gives (35, 15).
        int lx = (int) (cx - (iw / 2));
        int ly = (int) (cy - (ih / 2));
        drawDrawable(canvas, drawable, lx, ly, iw, ih);
    }

    private void drawSeparator(Canvas canvas) {
        if (!keyboard.hasLetterKeys()) {
            return;
        }
        float y = linePaint.getStrokeWidth() / 2;
        canvas.drawLine(0, y, keyboard.getWidth(), y, linePaint);
    }

    /**
     * Returns false while the view has zero size; a new bitmap is made only when the size differs,
     * and true is returned whether or not the old one is kept.
     */
    private boolean ensureBuffer() {
        int height = getHeight();
        int width = getWidth();
        if (height == 0 || width == 0) {
            return false;
        }
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            releaseBuffer();
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return true;
    }

    private void releaseBuffer() {
        // Detaches the canvas from the bitmap before recycling it, on SDK 14 and later only.
        if (Build.VERSION.SDK_INT >= 14) {
            bufferCanvas.setBitmap(null);
        }
        bufferCanvas.setMatrix(null);
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }
    }

    /**
     * Safe to call from any thread; it uses invalidate on the main thread and postInvalidate
     * elsewhere.
     */
    public synchronized void refresh() {
        dirtyKeys.clear();
        dirty = true;
        if (ThreadUtils.isMainThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Ignored while a full redraw is pending, since the key will be drawn anyway; otherwise only
     * the key's rectangle is invalidated.
     */
    public synchronized void invalidateKey(SipKey key) {
        if (dirty || key == null) {
            return;
        } else {
            dirtyKeys.add(key);
        }
        int left = (int) (key.getLeft() + getPaddingLeft());
        int top = (int) (key.getTop() + getPaddingTop());

        if (ThreadUtils.isMainThread()) {
            invalidate(left, top, (int) (left + key.getKeyWidth()), (int) (top + key.getKeyHeight()));
        } else {
            postInvalidate(left, top, (int) (left + key.getKeyWidth()), (int) (top + key.getKeyHeight()));
        }

    }

    /**
     * requestLayout is needed because onMeasure takes its size from the layout.
     */
    public void setKeyboard(SipKeyboardLayout keyboard) {
        this.keyboard = keyboard;
        refresh();
        requestLayout();
    }

    /**
     * Does not redraw by itself.
     */
    public void setKeyAnimation(boolean keyAnimation) {
        this.keyAnimation = keyAnimation;
    }

    public void shift() {
        if (shifted) {
            return;
        }
        shifted = true;
        // Labels depend on the shift state, so every key is redrawn.
        refresh();
    }

    public void unshift() {
        if (!shifted) {
            return;
        }
        shifted = false;
        refresh();
    }

    public void resetShift() {
        unshift();
    }

    public boolean isShifted() {
        return shifted;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next software draw recreates the buffer through ensureBuffer.
        releaseBuffer();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (isHardwareCanvas(canvas)) {
            drawKeys(canvas);
            return;
        }
        // With nothing pending, the cached buffer is copied as it is.
        if (!dirty && dirtyKeys.isEmpty() && buffer != null) {
            canvas.drawBitmap(buffer, 0, 0, null);
            return;
        }
        // Whenever a buffer of the view's size is ready, dirty is set, so drawKeys repaints every
        // key into it.
        if (ensureBuffer()) {
            dirty = true;
            bufferCanvas.setBitmap(buffer);
        }
        drawKeys(bufferCanvas);
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (keyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The measure specs are ignored once a layout is set.
        setMeasuredDimension(keyboard.getWidth(), keyboard.getHeight());
    }
}

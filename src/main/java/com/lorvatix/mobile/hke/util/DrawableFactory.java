package com.lorvatix.mobile.hke.util;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

/**
 * Key backgrounds and images. The shapes have no intrinsic size and are laid out from their bounds
 * at each draw, since KeyboardView sets the bounds rectangle in place.
 */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    /**
     * A rounded key shading from topColor to bottomColor, with a stroke round it.
     */
    public static Drawable createRoundedDrawable(int topColor, int bottomColor, int radius, float strokeWidth,
                                                 int strokeColor) {
        return new KeyShape(topColor, bottomColor, radius, strokeWidth, strokeColor);
    }

    /**
     * A square cell filled with fillColor inside a border.
     */
    public static Drawable createBorderedDrawable(int strokeColor, int strokeWidth, int fillColor) {
        return new KeyShape(fillColor, fillColor, 0, strokeWidth, strokeColor);
    }

    /**
     * An image from its Base64 PNG.
     */
    public static Drawable decodeDrawable(String base64Png) {
        byte[] png = Base64.decode(base64Png, Base64.DEFAULT);
        return new BitmapDrawable(Resources.getSystem(), BitmapFactory.decodeByteArray(png, 0, png.length));
    }

    private static final class KeyShape extends Drawable {
        private final int topColor;
        private final int bottomColor;
        private final float radius;
        private final float strokeWidth;
        private final int strokeColor;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        KeyShape(int topColor, int bottomColor, float radius, float strokeWidth, int strokeColor) {
            this.topColor = topColor;
            this.bottomColor = bottomColor;
            this.radius = radius;
            this.strokeWidth = strokeWidth;
            this.strokeColor = strokeColor;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The stroke is centred on the outline, so the outline is inset by half of it.
            float inset = strokeWidth / 2;
            rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(topColor);
            paint.setShader(new LinearGradient(0, rect.top, 0, rect.bottom, topColor, bottomColor, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setShader(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

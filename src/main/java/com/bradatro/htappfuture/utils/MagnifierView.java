/*
 * Draws a draggable circular magnifier that shows an enlarged copy of a captured bitmap. The
 * Builder collects size, scale, border colour, border alpha and offsets, and build passes them to
 * the constructor, which requires an Activity context and defaults the host container to the
 * activity's content view. attach adds the view to the container, clears the bitmap and shader,
 * and registers a MagnifierLayoutListener on the container's view tree observer. Static accessors
 * let other code set the bitmap and shader, and onDraw draws nothing until both are set. Dragging
 * moves the view and redraws, so the enlarged region follows the lens.
 */
package com.bradatro.htappfuture.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bradatro.htappfuture.main.MainAty;

import app.ui.layout.MagnifierLayoutListener;

public class MagnifierView extends View {

    /**
     * Recorded on ACTION_DOWN, these view and raw screen coordinates let each move set the
     * position from the total finger travel, not from per-event deltas.
     */
    public float startViewX = 0;//计算偏移
    public float startViewY = 0;

    public float startRawX = 0;
    public float startRawY = 0;

    public int width; //放大镜中心区域宽度

    public int height; //放大镜中心区域高度

    /**
     * Set to the smaller of width and height in the constructor, so a 300x200 lens draws a
     * 200-pixel circle in its top-left corner.
     */
    public float diameter; //放大镜中心区域直径

    public float scaleX; //X比例
    public float scaleY; //y比例

    public Activity activity; //绑定的Activity
    public ViewGroup container; //要放大的视图的父容器
    public ViewTreeObserver layoutObserver = null;

    public boolean visible = true; //当前是否可见



    /**
     * While null, onDraw paints nothing; attach resets it and the shader so stale content is not
     * shown.
     */
    public Bitmap magnifiedBitmap; //MagnifierView放大的视图
    public BitmapShader shader;

    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888; //放大的图像的效果

    public int offsetX; //边框水平偏移
    public int offsetY; //边框垂直偏移
    public String borderColor;
    public int borderAlpha;

    public boolean recycleOnDetach = false;


    private Bitmap captureScreen() {
        // The cast requires the bound activity to be a MainAty; the web view's recorded picture is
        // replayed onto a new RGB_565 bitmap of the same size.
        MainAty mainAty = ((MainAty) activity);
        Picture picture = mainAty.webView.capturePicture();
        int width = picture.getWidth(), height = picture.getHeight();
        // A zero width or height, for example before the page has content, yields null instead of
        // a bitmap.
        if (width > 0 && height > 0) {
            Bitmap screenbitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
            Canvas cas = new Canvas(screenbitmap);
            picture.draw(cas);
            return screenbitmap;
        }
        return null;
    }

    public static Bitmap captureScreen(MagnifierView view) {
        return view.captureScreen();
    }

    public static Bitmap getBitmap(MagnifierView view) {
        return view.magnifiedBitmap;
    }

    public static void setBitmap(MagnifierView view, Bitmap bitmap) {
        view.magnifiedBitmap = bitmap;
    }

    public static void setShader(MagnifierView view, BitmapShader shader) {
        view.shader = shader;
    }

    public static int getOffsetX(MagnifierView view) {
        return view.offsetX;
    }

    public static int getOffsetY(MagnifierView view) {
        return view.offsetY;
    }

    public MagnifierView(MagnifierView.Builder builder, Context context) {
        super(context);

        // The context must be an Activity because it is cast here and used to find the default
        // container.
        activity = (Activity) context;
        // With no parent in the builder, the view is hosted in the activity's android.R.id.content
        // container.
        container = builder.parent != null ? builder.parent : (ViewGroup) activity.findViewById(android.R.id.content);

        height = builder.height;
        width = builder.width;
        scaleX = builder.scaleX;
        scaleY = builder.scaleY;
        borderColor = builder.borderColor;
        borderAlpha = builder.borderAlpha;
        offsetX = builder.offsetX;
        offsetY = builder.offsetY;

        //设置放大镜窗体大小
        setLayoutParams(new ViewGroup.LayoutParams(width, height));

        //设置中心区域直径
        diameter = height > width ? width : height;

    }


    @Override
    public void onDraw(Canvas canvas) {
        // Three circles of the same size are drawn in order: a white backdrop, the magnified
        // content, then a tinted overlay.
        if (magnifiedBitmap != null) {
            //绘制外圆背景
            Paint bg = new Paint();
            bg.setAntiAlias(true);
            bg.setColor(Color.parseColor("#ffffff"));
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, bg);

            //绘制放大后的图片
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setShader(shader);

            //定义变形矩阵
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY); //设置缩放比例
            // Scales the bitmap around its origin, then shifts it so the lens centre shows the
            // bitmap point at the view's centre; with scale 1.5, diameter 300 and getX 100, the
            // shift is -(150 + 75) = -225, and local x 150 maps back to (150 + 225) / 1.5 = 250,
            // which is 100 + 150.
            matrix.postTranslate(-(getX() * scaleX + (scaleX - 1) * diameter / 2),
                    -(getY() * scaleY + (scaleY - 1) * diameter / 2)); //设置平移位置

            //绘制中心区域
            shader.setLocalMatrix(matrix);
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, p);

            //绘制中心区域边框
            Paint borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            // The paint keeps its default fill style, so the whole circle is covered in the border
            // colour at borderAlpha, for example 32 out of 255 with the builder defaults.
            borderPaint.setColor(Color.parseColor(borderColor));
            borderPaint.setAlpha(borderAlpha);
            canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, borderPaint);
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    /**
     * @param ev 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                //手指点击的时候记下开始位置
                startViewX = this.getX();
                startViewY = this.getY();
                startRawX = ev.getRawX();
                startRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE: //移动
                //计算移动偏移量
                float lastViewX = startViewX + (ev.getRawX() - startRawX);
                float lastViewY = startViewY + (ev.getRawY() - startRawY);
                setX(lastViewX);
                setY(lastViewY);
                invalidate();
                break;
        }
        // Returning true for every event keeps the move events coming after ACTION_DOWN.
        return true;
    }

    //添加到父容器
    public void attach() {

        // Without an activity or container, as with the XML constructors, attaching does nothing.
        if (activity == null || container == null) {
            return;
        }

        // The check makes repeated calls harmless: a view that already has a parent is not added
        // again and gets no second listener.
        if (getParent() == null) {
            magnifiedBitmap = null;
            shader = null;
            container.addView(this);
            layoutObserver = container.getViewTreeObserver();
            layoutObserver.addOnGlobalLayoutListener(new MagnifierLayoutListener(MagnifierView.this));

        }
    }

    /**
     * 解绑
     */
    public void detach() {
        // Only a view that is still attached is removed; the container's drawing cache is turned
        // off at the same time.
        if (container != null && getParent() != null) {
            container.setDrawingCacheEnabled(false);
            container.removeView(this);
        }
    }

    /**
     * Sets none of the lens fields, so size, scale, colour and container keep their defaults until
     * assigned directly.
     */
    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagnifierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构造器
     */
    public static class Builder {
        public ViewGroup parent;
        public int offsetX = 0;
        public int offsetY = 0;

        /**
         * Defaults give a 300x300 lens at 1.5 times scale with a red border at alpha 32.
         */
        public int width = 300;
        public int height = 300;

        public float scaleX = 1.5f;
        public float scaleY = 1.5f;
        public String borderColor = "#ff0000";
        public int borderAlpha = 32;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置边框偏移
         *
         * @param x 水平位置
         * @param y 垂直位置
         */
        public Builder setOffset(int x, int y) {
            // Values of zero or below keep the previous offset, so an offset cannot be set back to
            // zero here.
            if (x > 0) {
                offsetX = x;
            }
            if (y > 0) {
                offsetY = y;
            }
            return this;
        }

        /**
         * 设置放大镜显示大小
         *
         * @param width  宽
         * @param height 高
         */
        public Builder setSize(int width, int height) {
            this.width = width; //宽
            this.height = height; //高
            return this;
        }

        /**
         * 设置放大倍数
         */
        public Builder setScale(float scale) {
            scaleX = scale;
            scaleY = scale;
            return this;
        }


        /**
         * 设置边框色值
         */
        public Builder setBorderColor(String borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        /**
         * 设置边框透明度
         */
        public Builder setBorderAlpha(int borderAlpha) {
            // Clamps the alpha to 0 to 200, so 250 becomes 200 and -5 becomes 0.
            if (borderAlpha >= 200) { //透明度过高.取200作为最大值
                this.borderAlpha = 200;
            } else if (borderAlpha < 0) {
                this.borderAlpha = 0;
            } else {
                this.borderAlpha = borderAlpha;
            }

            return this;
        }

        /**
         * 创建MagnifierView
         */
        public MagnifierView build() {
            // The constructor uses the builder's context, which must be an Activity.
            return new MagnifierView(this, this.context);
        }

    }


}

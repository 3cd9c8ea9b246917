/*
 * Draws a fixed-length input field as a row of cells with one character in each. onDraw reads the
 * measured size, lets prepareCells lay out the cells while the text is empty, then draws a rounded
 * rim, the vertical dividers and the entered characters. drawDividers fills cellRects and
 * drawCharacters reads them, so drawGrid must run before drawInputText. Insertions append either
 * the typed characters or the mask string until gridNumber characters are stored, and the
 * delegator is told about completion and about each length change.
 */
package com.lorvatix.mobile.hke.sipedit.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.text.Editable;
import android.util.AttributeSet;

import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.sipedit.SipEditText;

public class GridSipEditText extends SipEditText {
    /**
     * layoutCells enforces these bounds on gridNumber, and any value outside them is reset to 6.
     */
    private static final int MAX_CIRD_NUMBER = 10;
    private static final int MIN_CIRD_NUMBER = 5;
    public Paint paint;
    /**
     * The cell count is also passed to the superclass as the maximum password length, and
     * cellRects is sized from it.
     */
    public int gridNumber = 6;
    public int gridColor = Color.BLACK;
    public int textSize = 30;
    public int nodeColor = Color.BLACK;

    public GridSipEditTextDelegator delegator;
    public int rimWidth = 3;
    public RectF rimRect;
    public Rect[] cellRects;
    public int viewWidth;
    public int viewHeight;
    public int cellWidth;
    public int cornerRadiusX = 0;
    public int cornerRadiusY = 0;
    public int gridHeight;
    /**
     * In encrypt state this string is stored in the text in place of the typed characters, so the
     * mask is part of the content itself.
     */
    public String encryptCharacter = "•";

    public GridSipEditText(Context context) {
        super(context);
        configureKeyboard();
    }

    public GridSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureKeyboard();
    }

    /**
     * Both constructors and setGridNumber call this method, so each change of gridNumber allocates
     * a new, empty cellRects array that the next draw fills.
     */
    private void configureKeyboard() {
        setBackgroundDrawable(null);
        paint = new Paint();
        rimRect = new RectF();
        cellRects = new Rect[gridNumber];
        super.setPasswordMaxLength(gridNumber);
        super.setLastCharacterShown(false);
    }

    private void drawGrid(Canvas canvas) {
        // Nothing is drawn until layoutCells has computed a cell width and height.
        if (cellWidth == 0 || gridHeight == 0) {
            return;
        }
        paint.setColor(gridColor);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(rimWidth);
        paint.setAntiAlias(true);
        paint.setColor(gridColor);
        drawRim(canvas);
        // drawDividers runs last because it also builds the cellRects that drawInputText uses
        // afterwards.
        drawDividers(canvas);
    }




    /**
     * Integer division drops the remainder; for example, viewWidth 303, rimWidth 3 and gridNumber
     * 6 give a cellWidth of (303 - 3) / 6 = 50.
     */
    private void layoutCells() {
        if (gridNumber < MIN_CIRD_NUMBER || gridNumber > MAX_CIRD_NUMBER) {
            // setGridNumber also calls configureKeyboard, which reallocates cellRects and resets
            // the maximum length before the width is divided.
            setGridNumber(6);
        }
        cellWidth = (viewWidth - rimWidth) / gridNumber;
        gridHeight = viewHeight;
    }

    private void drawInputText(Canvas canvas) {
        paint.setTextSize(DisplayUtils.textSizeToPx(getContext(), textSize));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(nodeColor);
        paint.setStyle(Paint.Style.FILL);
        // Characters are drawn only when there is text and the input length does not exceed
        // gridNumber, because drawCharacters indexes cellRects by text position.
        if (getInputLength() <= gridNumber && getText().length() > 0) {
            drawCharacters(canvas);
        }
    }

    /**
     * The rim is inset by rimWidth on every side; for example, viewWidth 303 and rimWidth 3 give a
     * left edge of 3 and a right edge of 300.
     */
    private void drawRim(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        rimRect.left = rimWidth;
        rimRect.top = rimWidth;
        rimRect.right = viewWidth - rimWidth;
        rimRect.bottom = viewHeight - rimWidth;
        canvas.drawRoundRect(rimRect, cornerRadiusX, cornerRadiusY, paint);
    }

    @Override
    public void afterClickDown() {
        if (delegator != null) {
            delegator.afterClickDown(this);
        }
    }

    /**
     * This returns false until the view is measured. The layout is recomputed and clear is called
     * only while the text is empty, so cellWidth stays fixed while typing.
     */
    private boolean prepareCells() {
        if (viewWidth == 0 || viewHeight == 0) {

            return false;
        }
        int length = getText().length();
        if (length > 0) {
            return true;
        } else {
            layoutCells();
            clear();
            return true;
        }
    }

    private void drawCharacters(Canvas canvas) {
        String text = getText().toString();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            Rect bounds = cellRects[i];
            String charAtIndex = String.valueOf(text.charAt(i));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // 文字在格子内垂直居中的基线
            int baseline = (int) (bounds.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
            canvas.drawText(charAtIndex, bounds.centerX(), baseline, paint);

        }

    }

    private void drawDividers(Canvas canvas) {
        for (int i = 0; i < gridNumber; i++) {
            // With cellWidth 50 and rimWidth 3, x is 3 for i = 0 and 53 for i = 1; no divider is
            // drawn at i = 0 because the rim already forms the left edge.
            int x = cellWidth * i + rimWidth;
            if (i != 0) {
                canvas.drawLine(x, rimWidth, x, viewHeight - rimWidth, paint);
            }
            // Each cell is inset by half the rim width on both sides; for i = 1 the left edge 54.5
            // truncates to 54 and the right edge 101.5 truncates to 101.
            cellRects[i] = new Rect((int) (x + rimWidth * 0.5f), rimWidth, (int) (x + cellWidth - rimWidth * 0.5f), viewHeight - rimWidth);
        }
    }


    @Override
    public void clear() {
        int num = this.getInputLength();
        // When nothing has been entered, the superclass clear and the redraw are both skipped.
        if (num == 0) {
            return;
        }
        super.clear();
        invalidate();
    }


    public boolean isShow() {
        return isKeyBoardShowing();
    }


    @Override
    public void onDraw(Canvas canvas) {

        // The size is read again on each draw, so the layout can follow a resize while the field
        // is empty.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (prepareCells()) {
            drawGrid(canvas);
            drawInputText(canvas);
        }
    }

    @Override
    public void onInsertCharacters(String charactersToAppend) {
        Editable oldContent = getText();
        int oldLength = oldContent.length();
        // Once gridNumber characters are stored, further insertions are ignored without any
        // notification.
        if (oldLength < gridNumber) {
            String newContent;
            if (isEncryptState()) {
                newContent = String.format("%s%s", oldContent.toString(), encryptCharacter);
            } else {
                newContent = String.format("%s%s", oldContent.toString(), charactersToAppend);
            }
            setText(newContent);
            // With gridNumber 6, the insertion made at oldLength 5 fires onInputComplete, and
            // onTextSizeChange follows it.
            if (oldLength + 1 == gridNumber) {
                if (delegator != null) {
                    delegator.onInputComplete(this);

                }

            }
            if (delegator != null) {
                delegator.onTextSizeChange(GridSipEditStateType.INPUT);

            }
        }

    }

    @Override
    public void onLastCharacterDeleted() {
        Editable content = getText();
        // An empty field is left unchanged, and the delegator is not told.
        if (content.length() > 0) {
            setText(content.toString().substring(0, content.length() - 1));

            if (delegator != null) {
                delegator.onTextSizeChange(GridSipEditStateType.DELETE);

            }
        }

    }

    @Override
    public void onKeyboardShown() {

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
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // After a restore the layout is recomputed and the input is cleared, so entered characters
        // do not survive the restore.
        layoutCells();
        clear();
    }



    @Deprecated
    public void setCirdNumber(int cirdNumber) {
        setGridNumber(cirdNumber);
    }

    public void setGridSipEditTextDelegator(GridSipEditTextDelegator delegator) {
        this.delegator = delegator;
    }

    /**
     * The value is not checked here; layoutCells replaces an out-of-range count with 6 on the next
     * layout.
     */
    public void setGridNumber(int gridNumber) {
        this.gridNumber = gridNumber;
        configureKeyboard();
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        invalidate();
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }


    public void setNodeColor(int nodeColor) {
        this.nodeColor = nodeColor;
        invalidate();
    }

    @Deprecated
    public void setStorkeWidth(int storkWidth) {
        setGridRimWidth(storkWidth);
    }

    public void setGridRimWidth(int rimWidth) {
        // cellWidth uses the new width only after layoutCells runs again, which happens while the
        // text is empty.
        this.rimWidth = rimWidth;
        invalidate();
    }

    public void setRoundCornerXY(int cornerRadiusX, int cornerRadiusY) {
        this.cornerRadiusX = cornerRadiusX;
        this.cornerRadiusY = cornerRadiusY;
        invalidate();
    }

    public void setEncryptShowedCharacter(String text) {
        // Only characters inserted afterwards use the new mask, because earlier masks are already
        // stored in the text.
        this.encryptCharacter = text;
        invalidate();
    }

    /**
     * These are the bounds that layoutCells enforces on gridNumber.
     */
    public static int getMaxGridNumber() {
        return MAX_CIRD_NUMBER;
    }

    public static int getMinGridNumber() {
        return MIN_CIRD_NUMBER;
    }
}

/*
 * Grid dot holding its row and column and its pixel centre for hit tests and angles.
 */
package app.gesture.model;

public class LockPoint {
    /**
     * Left at the default 0, while STATE_SET gets 1 in the static block below.
     */
    public static int STATE_NONE;
    public static int STATE_SET;
    public static int STATE_CONFIRM = 2;
    public int column;
    public int row;
    public float posX, posY;            // 九宫格中的中心点

    public LockPoint() {
        this.row = 0;
        this.column = 0;
    }

    static {
        STATE_SET = 1;
    }

    public LockPoint(float x, float y) {
        this.posX = x;
        this.posY = y;
    }
}

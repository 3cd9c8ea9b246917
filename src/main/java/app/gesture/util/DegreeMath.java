/*
 * Returns the direction of point (x, y) in degrees, from -180 to 180.
 */
package app.gesture.util;

public class DegreeMath {
    public static double atan2Degrees(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }
}

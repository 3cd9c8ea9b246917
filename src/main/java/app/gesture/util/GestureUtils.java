/*
 * Geometry and storage helpers for the lock view. The two-point calcAngle gives the direction
 * between dots in 0 to 360 degrees, and isWithinRadius hit-tests a touch against a dot.
 * savePassword and loadPassword keep the pattern as comma-separated dot indexes in preferences
 * through SpHelper.
 */
package app.gesture.util;

import android.content.Context;

import app.gesture.model.LockPoint;

public class GestureUtils {

    /**
     * Arguments go to atan2 swapped, giving atan2(x, y) in degrees; for the non-negative values
     * passed below it lies in 0 to 90.
     */
    public static float calcAngle(float x, float y) {
        return (float) DegreeMath.atan2Degrees(x, y);
    }

    /**
     * Angle from p1 to p2, counted from the positive x axis toward positive y. Example: p1 (0,0),
     * p2 (-10,10) takes the x2 < x1, y2 > y1 branch: 90 + atan2(10,10) = 90 + 45 = 135.
     */
    public static float calcAngle(LockPoint p1, LockPoint p2) {
        float x1 = p1.posX;
        float y1 = p1.posY;
        float x2 = p2.posX;
        float y2 = p2.posY;
        if (x2 == x1) {
            if (y2 > y1) {
                return 90.0f;
            }
            if (y2 < y1) {
                return 270.0f;
            }
        } else if (y2 == y1) {
            if (x2 > x1) {
                return 0.0f;
            }
            if (x2 < x1) {
                return 180.0f;
            }
        } else if (x2 > x1) {
            if (y2 > y1) {
                return 0.0f + calcAngle(Math.abs(y2 - y1), Math.abs(x2 - x1));
            }
            if (y2 < y1) {
                return 360.0f - calcAngle(Math.abs(y2 - y1), Math.abs(x2 - x1));
            }
        } else if (x2 < x1) {
            if (y2 > y1) {
                return 90.0f + calcAngle(Math.abs(x2 - x1), Math.abs(y2 - y1));
            }
            if (y2 < y1) {
                return 270.0f - calcAngle(Math.abs(x2 - x1), Math.abs(y2 - y1));
            }
        }
        // Reached only when both points coincide.
        return 0.0f;
    }

    public static boolean isWithinRadius(float x1, float y1, float radius, float x2, float y2) {
        float xError = x1 - x2;
        float yError = y1 - y2;
        // Strict comparison, so a point exactly on the circle counts as outside.
        return Math.sqrt((xError * xError) + (yError * yError)) < radius;
    }

    public static int[] loadPassword(Context context) {
        String pwdString = SpHelper.getPrefString(context,  "handpswd");
        int[] nums;
        if (pwdString == null) {
            // No stored key yields an empty pattern.
            return new int[0];
        }
        // split drops trailing empty strings, so "0,4,8," gives the three entries 0, 4, 8.
        String[] numStrings = pwdString.split(",");
        nums = new int[numStrings.length];
        if (numStrings.length > 0) {
            for (int i = 0; i < numStrings.length; i++) {
                nums[i] = Integer.valueOf(numStrings[i]);
            }
        }
        return nums;
    }

    public static void setGestureEnabled(Context context, boolean open) {
        SpHelper.putPrefBoolean(context, "isopenpwd", open);
    }

    public static void savePassword(Context context, int[] password) {
        String pwdString = "";
        // Each index is followed by a comma, e.g. {0,4,8} becomes "0,4,8,".
        for (int index : password) {
            pwdString = pwdString + index + ",";
        }
        SpHelper.putPrefString(context,  "handpswd", pwdString);
    }
}

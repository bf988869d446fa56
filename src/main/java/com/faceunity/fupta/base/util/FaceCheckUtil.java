/*
 * Static checks on face-tracking data, each returning true when the face should be treated as out
 * of bounds. The checks are rotation beyond 20 degrees on any axis, a box centre outside the
 * middle of the frame, and an expression coefficient above 1.
 */
package com.faceunity.fupta.base.util;

public abstract class FaceCheckUtil {
    /**
     * 判断人脸旋转角度是否超出范围
     *
     * @param rotationData rotationData
     * @return Boolean Boolean
     */
    public static boolean checkRotation(float[] rotationData) {
        // Needs at least four elements, converted below to three Euler angles in radians; if
        // rounding pushes the asin argument past ±1, yAngle is NaN and its comparisons are all
        // false.
        double q0 = rotationData[0];
        double q1 = rotationData[1];
        double q2 = rotationData[2];
        double q3 = rotationData[3];
        double xAngle = Math.atan2(2 * (q1 * q2 + q3 * q0),
                1 - 2 * (q0 * q0 + q1 * q1));
        double yAngle = Math.asin(2 * (q3 * q1 - q2 * q0));
        double zAngle = Math.atan2(2 * (q3 * q2 + q0 * q1),
                1 - 2 * (q1 * q1 + q2 * q2));
        // Degrees are radians / π × 180; for example, xAngle 0.4 rad is about 22.9°, past 20, so
        // the result is true.
        boolean outlimit = (xAngle / Math.PI * 180.0) > 20
                || (xAngle / Math.PI * 180.0) < -20
                || (yAngle / Math.PI * 180.0) > 20
                || (yAngle / Math.PI * 180.0) < -20
                || (zAngle / Math.PI * 180.0) > 20
                || (zAngle / Math.PI * 180.0) < -20;
        return outlimit;
    }


    /**
     * 判断人脸位置
     *
     * @param rect          rect
     * @param bufferWidth  bufferWidth
     * @param bufferHeight bufferHeight
     * @return Boolean Boolean
     */
    public static boolean checkFaceRect(float[] rect, int bufferWidth, int bufferHeight) {
        // For width 720 and height 1280, centreX 180 to 504 and centreY 448 to 832 are accepted,
        // bounds included.
        float centerX = (rect[0] + rect[2]) / 2;
        float centerY = (rect[1] + rect[3]) / 2;
        boolean isOutLine = false;
        if (centerX < bufferWidth * 0.25 || centerX > bufferWidth * 0.7 || centerY < bufferHeight * 0.35 || centerY > bufferHeight * 0.65) {
            isOutLine = true;
        }
        return isOutLine;
    }

    /**
     * 判断表情系数是否需要重置
     */
    public static boolean checkExpression(float[] expressionData) {
        boolean needReset = false;
        // An empty array returns false.
        for (float val : expressionData) {
            if (val > 1) {
                needReset = true;
                break;
            }
        }
        return needReset;

    }

}

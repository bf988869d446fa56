// Stand-in for the render SDK's Java wrapper com.faceunity.wrapper.faceunity (native, not
// available here): only the per-frame tracking buffer the avatar layer fills and passes to
// SDKController's render calls.
package com.faceunity.wrapper;

public class faceunity {

    /**
     * Tracking input of one frame: expression coefficients, head rotation, pupil position and
     * rotation mode; mIsValid false means "render without tracked input".
     */
    public static class AvatarInfo {
        public float[] mExpression;
        public float[] mRotation;
        public float[] mPupilPos;
        public float[] mRotationMode;
        public boolean mIsValid;
    }
}

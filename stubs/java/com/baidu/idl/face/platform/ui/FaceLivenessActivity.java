package com.baidu.idl.face.platform.ui;

/**
 * Stand-in for the Baidu face SDK's liveness screen (com.baidu.idl.face.platform.ui
 * .FaceLivenessActivity): as FaceDetectActivity; the liveness actions the config asks for
 * (FaceConfig's list) are the user's part and count as done when the run gives a picture.
 */
public abstract class FaceLivenessActivity extends FaceDetectActivity {
}

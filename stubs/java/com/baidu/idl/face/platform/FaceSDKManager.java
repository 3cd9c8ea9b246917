package com.baidu.idl.face.platform;

/**
 * Stand-in for the Baidu face SDK's FaceSDKManager: the config the face screens
 * (com.baidu.idl.face.platform.ui) run with.
 */
public class FaceSDKManager {
    private static final FaceSDKManager instance = new FaceSDKManager();
    private FaceConfig config = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return config;
    }

    public void setFaceConfig(FaceConfig config) {
        this.config = config;
    }
}

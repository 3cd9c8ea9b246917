package com.baidu.idl.face.platform;

/** Stand-in for the Baidu face SDK's LivenessTypeEnum: the liveness actions asked of the user. */
public enum LivenessTypeEnum {
    /**
     * Only Eye exists here; the SDK's enum also lists Mouth and head actions such as HeadLeft.
     */
    Eye
}

package com.zhihu.matisse.internal.entity;

/**
 * Stand-in for Zhihu Matisse's CaptureStrategy: where a picture
 * taken from the album picker would be saved (public storage or not, the FileProvider authority).
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

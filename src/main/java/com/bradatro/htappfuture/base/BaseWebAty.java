/*
 * Shares the web pages' base and index addresses across all instances, while each screen keeps its
 * own pending photo type.
 */
package com.bradatro.htappfuture.base;

import android.app.Activity;

/**
 * 网页界面的基类：首页地址，身份证拍照类型（等待相机权限时保存）
 */
public class BaseWebAty extends Activity {

    public static String baseUrl;
    public static String indexUrl;
    public String sfzType;

    public void setSfzType(String sfzType) {
        this.sfzType = sfzType;
    }

    public String getSfzType() {
        return sfzType;
    }
}

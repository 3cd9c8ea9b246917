/*
 * Uri.fromFile makes a relative path absolute against the working directory before building the
 * URI.
 */
package filepath.core.api.util;

import android.net.Uri;

import java.io.File;

/**
 * 文件路径转换：本地文件路径转为网页可加载的 file: 地址
 */
public class PathConverter {

    public static String convert(String path) {
        return Uri.fromFile(new File(path)).toString();
    }
}

/*
 * Formats file metadata for display: a readable size, the modification time, an icon resource
 * chosen by extension, and a FileInfo built from a File.
 */
package app.ui.layout;

import android.content.Context;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.entity.FileInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileUtils {


    public static String formatSize(Long fileSize) {
        Long MB = 1024 * 1024L;
        Long KB = 1024L;

        // Integer division truncates, so 1536 bytes gives "1KB" and 3,145,727 gives "2MB". A null
        // argument throws when it is unboxed.
        if (fileSize >= MB) {
            return fileSize / MB + "MB";
        } else if (fileSize >= KB) {
            return fileSize / KB + "KB";
        } else if (fileSize < KB) {
            return fileSize + "B";
        }
        return "0KB";
    }

    public static String formatModifiedTime(File f) {
        Calendar cal = Calendar.getInstance();
        // lastModified returns 0 for a missing file, which formats as the epoch in the device's
        // time zone.
        long time = f.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);

        return formatter.format(cal.getTime());
    }

    /**
     * 获取文件图标
     *
     * @param fileName 文件名称
     */
    public static int getFileIcon(Context context, String fileName) {
        // icon resource ids
        if (hasSuffix(fileName, new String[]{"doc", "docx"})) {
            return R.mipmap.ic_file_doc;
        } else if (hasSuffix(fileName, new String[]{"ppt", "pptx"})) {
            return R.mipmap.ic_file_ppt;
        } else if (hasSuffix(fileName, new String[]{"xls", "xlsx"})) {
            return R.mipmap.ic_file_xls;
        } else if (hasSuffix(fileName, new String[]{"pdf"})) {
            return R.mipmap.ic_file_pdf;
        }
        // Returns 0 when no suffix matches, so callers need a fallback icon.
        return 0;
    }

    /**
     * 判断文件名的后缀是否是指定后缀中的一个
     */
    public static boolean hasSuffix(String fileName, String[] suffixes) {
        // Matches the end of the lower-cased name without requiring a dot, so "mydoc" counts as
        // doc. A null name matches nothing.
        for (String suffix : suffixes) {
            if (fileName != null
                    && fileName.toLowerCase().endsWith(suffix))
                return true;
        }
        return false;
    }

    public static FileInfo toFileInfo(File f) {
        // Copies the name, path, byte length and formatted modification time into a new FileInfo.
        FileInfo info = new FileInfo();
        info.setFileName(f.getName());
        info.setFilePath(f.getPath());
        info.setFileSize(f.length());
        info.setTime(formatModifiedTime(f));
        int dotPosition = f.getName().lastIndexOf(".");
        if (dotPosition > 0) {
            String suffix = f.getName().substring(dotPosition + 1);
        }
        return info;
    }
}

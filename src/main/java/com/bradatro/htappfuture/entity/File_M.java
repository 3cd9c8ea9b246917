/*
 * Describes one file entry: title, type, size, id and local path, all as strings, plus a checked
 * flag for selection. The getters turn null into "", so callers can compare or concatenate without
 * null checks, but reading the public fields directly can still give null. The setters accept
 * null, and the matching getter then returns "".
 */
package com.bradatro.htappfuture.entity;

public class File_M {
    public String fileTitle;
    public String fileType;
    public String fileSize;
    public String fileId;
    public String filePath;

    /**
     * 获取文件的唯一标识，如果为空则返回空字符串
     */
    public String getFileId() {
        return fileId==null?"":fileId;
    }

    /**
     * 获取文件的本地路径，如果为空则返回空字符串
     */
    public String getFilePath() {
        return filePath==null?"":filePath;
    }

    /**
     * 获取文件的大小，如果为空则返回空字符串
     */
    public String getFileSize() {
        return fileSize==null?"":fileSize;
    }

    /**
     * 获取文件的显示标题，如果为空则返回空字符串
     */
    public String getFileTitle() {
        return fileTitle==null?"":fileTitle;
    }

    /**
     * 获取文件的类型，如果为空则返回空字符串
     */
    public String getFileType() {
        return fileType==null?"":fileType;
    }

    /**
     * Starts false; setChecked and toggle are the only methods that change it.
     */
    public boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Flips the current state, so two calls in a row return it to where it began, for example
     * false to true to false.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}

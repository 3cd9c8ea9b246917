package com.bradatro.htappfuture.entity;

/**
 * A file offered for picking: name, path, size in bytes and modified time as text.
 */
public class FileInfo {
    public String fileName;
    public String filePath;
    public long fileSize;
    public String time;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

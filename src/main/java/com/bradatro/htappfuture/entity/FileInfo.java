/*
 * Describes one entry of the file picker and can be passed between components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the five fields in the same order and with
 * the same types; if they differ, every later field is read wrongly.
 */
package com.bradatro.htappfuture.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件选择列表的一项：名称、路径、大小、修改时间、是否选中
 */
public class FileInfo implements Parcelable {
    public String fileName;
    public String filePath;
    public long fileSize;
    public String time;
    public boolean check;

    public FileInfo() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes: two strings, a long, a string, and
     * then the flag byte.
     */
    protected FileInfo(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        time = in.readString();
        // Any non-zero byte reads as checked, which matches the 1 or 0 that writeToParcel writes.
        check = in.readByte() != 0;
    }

    /**
     * Android rebuilds items, and arrays of them, from a Parcel through this public static field,
     * which must be named CREATOR.
     */
    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the item holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(time);
        dest.writeByte((byte) (check ? 1 : 0));
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

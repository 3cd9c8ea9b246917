package com.baidu.ocr.sdk.model;

import java.io.File;

/** Stand-in for the Baidu OCR SDK's bank-card request (see com.baidu.ocr.sdk.OCR). */
public class BankCardParams {
    public File imageFile;

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}

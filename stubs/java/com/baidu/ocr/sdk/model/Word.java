package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's recognized word (see com.baidu.ocr.sdk.OCR). */
public class Word {
    private final String words;

    public Word(String words) {
        this.words = words;
    }

    public String getWords() {
        return words;
    }

    @Override
    public String toString() {
        return words;
    }
}

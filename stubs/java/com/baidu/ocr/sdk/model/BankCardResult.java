package com.baidu.ocr.sdk.model;

/** Stand-in for the Baidu OCR SDK's bank-card result (see com.baidu.ocr.sdk.OCR). */
public class BankCardResult {
    private String bankName;
    private String bankCardNumber;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    @Override
    public String toString() {
        return "BankCardResult{bankName='" + bankName + "', bankCardNumber='" + bankCardNumber + "'}";
    }
}

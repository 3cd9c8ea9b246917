package com.baidu.ocr.sdk.model;

import java.util.Map;

/**
 * Stand-in for the Baidu OCR SDK's ID-card result (see com.baidu.ocr.sdk.OCR): the fields read
 * after the card's printed labels.
 */
public class IDCardResult {
    private final String idCardSide;
    private final Map<String, Word> fields;

    public IDCardResult(String idCardSide, Map<String, Word> fields) {
        this.idCardSide = idCardSide;
        this.fields = fields;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public Word getName() {
        return fields.get("姓名");
    }

    public Word getGender() {
        return fields.get("性别");
    }

    public Word getEthnic() {
        return fields.get("民族");
    }

    public Word getBirthday() {
        return fields.get("出生");
    }

    public Word getAddress() {
        return fields.get("住址");
    }

    public Word getIdNumber() {
        return fields.get("公民身份号码");
    }

    public Word getIssueAuthority() {
        return fields.get("签发机关");
    }

    public Word getSignDate() {
        return fields.get("签发日期");
    }

    public Word getExpiryDate() {
        return fields.get("失效日期");
    }

    @Override
    public String toString() {
        return "IDCardResult{idCardSide='" + idCardSide + "', " + fields + "}";
    }
}

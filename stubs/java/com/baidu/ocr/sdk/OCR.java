package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.OCR): the token call, bank-card and ID-card
 * recognition. The real recognition is a cloud service. Here it reads the text the picture
 * carries: the picture is a JPEG whose comment segment (COM marker, UTF-8) holds the text printed
 * on the card, one printed line per line; the run writes it there when it makes the picture the
 * user shows to the camera. From that text:
 * - bank card: the number is the line of 16 to 19 digits (spaces kept as printed), the bank is the
 *   line that names a 银行 ("" when none);
 * - ID card: the word after each printed label: 姓名, 性别, 民族, 出生, 住址, 公民身份号码 on the
 *   front; 签发机关 and 有效期限 ("start-end", split into sign and expiry date) on the back.
 * A picture that doesn't show the card (no comment, no card number, no ID number or authority)
 * gives onError, as the cloud answers a picture it can't read. Recognition needs the token.
 * Callbacks run at once, on the caller's thread.
 */
public class OCR {
    private static final String[] LABELS = {"姓名", "性别", "民族", "出生", "住址", "公民身份号码", "签发机关", "有效期限"};
    private static OCR instance;
    private AccessToken token;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        // The token is made locally from a random UUID with its dashes removed, where the SDK asks
        // Baidu's server for one.
        token = new AccessToken(UUID.randomUUID().toString().replace("-", ""));
        listener.onResult(token);
    }

    /** The license the camera's native check starts with; null until a token is given. */
    public String getLicense() {
        return token == null ? null : token.getAccessToken();
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        try {
            String number = null;
            String bank = "";
            for (String line : readCard(params.imageFile).split("\n")) {
                line = line.trim();
                if (number == null && line.replace(" ", "").matches("\\d{16,19}")) {
                    number = line;
                } else if (bank.isEmpty() && line.contains("银行")) {
                    bank = line;
                }
            }
            if (number == null) {
                throw new OCRError("未识别到银行卡号");
            }
            BankCardResult result = new BankCardResult();
            result.setBankName(bank);
            result.setBankCardNumber(number);
            listener.onResult(result);
        } catch (OCRError e) {
            listener.onError(e);
        }
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        try {
            String text = readCard(params.imageFile);
            Map<String, Word> fields = new LinkedHashMap<String, Word>();
            for (String label : LABELS) {
                Matcher m = Pattern.compile(label + "\\s*(\\S+)").matcher(text);
                if (m.find()) {
                    fields.put(label, new Word(m.group(1)));
                }
            }
            Word validity = fields.remove("有效期限");
            if (validity != null) {
                // For example, 2015.01.01-2025.01.01 gives sign date 2015.01.01 and expiry
                // 2025.01.01; with no dash the expiry is empty.
                String[] dates = validity.getWords().split("-");
                fields.put("签发日期", new Word(dates[0]));
                fields.put("失效日期", new Word(dates.length > 1 ? dates[1] : ""));
            }
            boolean front = IDCardParams.ID_CARD_SIDE_FRONT.equals(params.idCardSide);
            if (!fields.containsKey(front ? "公民身份号码" : "签发机关")) {
                throw new OCRError("未识别到身份证" + (front ? "正面" : "反面"));
            }
            listener.onResult(new IDCardResult(params.idCardSide, fields));
        } catch (OCRError e) {
            listener.onError(e);
        }
    }

    /** The text of the JPEG's comment segment; the segments before the image data are walked. */
    private String readCard(File picture) throws OCRError {
        if (token == null) {
            throw new OCRError("access token 未获取");
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(picture))) {
            if (in.readUnsignedShort() == 0xFFD8) {
                // Walks the marker segments until start-of-scan (0xFFDA) or end-of-image (0xFFD9).
                // Each segment's length counts its own two bytes, hence the minus 2, and the first
                // comment segment (0xFFFE) wins.
                for (int marker = in.readUnsignedShort(); marker != 0xFFDA && marker != 0xFFD9; marker = in.readUnsignedShort()) {
                    byte[] data = new byte[in.readUnsignedShort() - 2];
                    in.readFully(data);
                    if (marker == 0xFFFE) {
                        return new String(data, StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (IOException e) {
            throw new OCRError("图片读取失败：" + e.getMessage());
        }
        throw new OCRError("图片中未识别到文字");
    }
}

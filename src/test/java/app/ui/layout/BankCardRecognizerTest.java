/*
 * Writes a small blank JPEG to the cache directory with the card text in a comment segment, then
 * passes its path to BankCardRecognizer.recognizeBankCard and checks the BankCardResult given to
 * the listener. An access token is requested from the OCR client before each test. The result
 * field is read right after the call, so the tests rely on the listener having already run. A
 * picture without a card number yields "-1" as the number and the reason in the bank-name field.
 */
package app.ui.layout;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Bank-card recognition of the picture the camera took (the text on the card is in its JPEG comment). */
@RunWith(RobolectricTestRunner.class)
public class BankCardRecognizerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private BankCardResult result;

    @Before
    public void getToken() {
        // Both listener methods are empty, so the token request is only started here and its
        // outcome is not checked.
        OCR.getInstance(app).initAccessToken(new OnResultListener<AccessToken>() {
            public void onResult(AccessToken token) {
            }

            public void onError(OCRError error) {
            }
        }, app);
    }

    @Test
    public void bankAndNumberAreReadFromTheCard() throws IOException {
        BankCardRecognizer.recognizeBankCard(app, picture("中国农业银行\n6228 4801 2345 6789 017\nVALID THRU 09/29"), r -> result = r);
        assertEquals("中国农业银行", result.getBankName());
        assertEquals("6228 4801 2345 6789 017", result.getBankCardNumber());
    }

    @Test
    public void aPictureWithoutACardNumberAnswersMinusOneWithTheReason() throws IOException {
        BankCardRecognizer.recognizeBankCard(app, picture("中国农业银行"), r -> result = r);
        assertEquals("-1", result.getBankCardNumber());
        assertEquals("未识别到银行卡号", result.getBankName());
    }

    private String picture(String textOnCard) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The image is 86 by 54 pixels, a card's shape, and all black, so any text can only come
        // from the comment.
        ImageIO.write(new BufferedImage(86, 54, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        byte[] comment = textOnCard.getBytes(StandardCharsets.UTF_8);
        File file = new File(app.getCacheDir(), "card.jpg");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // The first two bytes are the JPEG start-of-image marker, and the comment segment goes
            // right after them.
            out.write(image, 0, 2);
            // 0xFFFE is the JPEG comment marker, and its 16-bit length counts itself, hence +2.
            // For "中国农业银行" (6 characters, 18 UTF-8 bytes) the length is 20, and a comment must
            // stay under 65534 bytes to fit.
            out.writeShort(0xFFFE);
            out.writeShort(comment.length + 2);
            out.write(comment);
            // The rest of the encoded image follows unchanged, so the file still decodes as a
            // JPEG.
            out.write(image, 2, image.length - 2);
        }
        return file.getPath();
    }
}

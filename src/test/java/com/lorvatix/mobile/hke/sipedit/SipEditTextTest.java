/*
 * Tests SipEditText by dispatching real MotionEvents to the field and to its keyboard view. Two
 * fields are placed in a LinearLayout as the activity's content and laid out before each test. The
 * public type helper, also used by other test classes, shows the keyboard by touching the field,
 * taps the centre of each character's key and then the finish key, and checks the keyboard closed
 * and the text grew. The tests cover key shuffling, input comparison, parcelling of a SipCryptor,
 * the grid variant, delete repeat, outside touches and logging of a rejected server random.
 */
package com.lorvatix.mobile.hke.sipedit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvatix.mobile.hke.logging.FileLogger;
import com.lorvatix.mobile.hke.sipcryptor.SipCryptor;
import com.lorvatix.mobile.hke.sipedit.grid.GridSipEditText;
import com.lorvatix.mobile.hke.sipkeyboard.DisorderType;
import com.lorvatix.mobile.hke.sipkeyboard.KeyboardData;
import com.lorvatix.mobile.hke.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.hke.sipkeyboard.SipKey;
import com.lorvatix.mobile.hke.sipkeyboard.SipKeyboardLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** SipEditText and its keyboard, touched as a user would. */
@RunWith(RobolectricTestRunner.class)
public class SipEditTextTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final SipEditText first = new SipEditText(activity);
    private final SipEditText second = new SipEditText(activity);

    {
        LinearLayout fields = new LinearLayout(activity);
        fields.addView(first);
        fields.addView(second);
        activity.setContentView(fields);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shuffledKeyboardKeepsEveryKeyAndInputsCompare() throws Exception {
        first.setDisorderType(DisorderType.ALL);
        type(first, "pin123");
        List<SipKey> keys = first.keyboard.currentKeyboard.getKeys();
        int[] codes = new int[keys.size()];
        // Position by position: the first ten keys must be digits, later keys must stay letters
        // where the unshuffled key was a letter, and any key that is neither letter nor digit must
        // keep its original code.
        for (int i = 0; i < codes.length; i++) {
            codes[i] = keys.get(i).getCode();
            int unshuffled = KeyboardData.QwertyLayout.codes[i];
            assertTrue(i < 10 ? Character.isDigit(codes[i]) : Character.isLetter(codes[i]) == Character.isLetter(unshuffled));
            assertTrue(Character.isLetterOrDigit(unshuffled) || codes[i] == unshuffled);
        }
        // The order must differ from QwertyLayout, while sorting both arrays proves the same set
        // of codes is still present.
        assertNotEquals(Arrays.toString(KeyboardData.QwertyLayout.codes), Arrays.toString(codes));
        Arrays.sort(codes);
        int[] expected = KeyboardData.QwertyLayout.codes.clone();
        Arrays.sort(expected);
        assertArrayEquals(expected, codes);

        type(second, "pin123");
        assertTrue(first.inputEqualsWith(second));
        // One extra character in the second field is enough for inputEqualsWith to report a
        // difference.
        type(second, "4");
        assertFalse(first.inputEqualsWith(second));
    }

    @Test
    public void freshLayoutRefreshKeepsTheOrder() {
        List<SipKey> keys = new ArrayList<>(first.keyboard.currentKeyboard.getKeys());
        // A layout built directly from the current keys with no disorder type set must keep their
        // order after refreshDisorder.
        SipKeyboardLayout layout = new SipKeyboardLayout(SIPKeyboardType.QWERT_KEYBOARD, 1, 1, new ArrayList<>(keys));
        layout.refreshDisorder();
        assertEquals(keys, layout.getKeys());
    }

    @Test
    public void parcelledCryptorLeavesTheHandleToItsMaker() throws Throwable {
        SipCryptor cryptor = SipCryptor.create();
        // One mapped value is inserted so that the first cipher attribute reads 1 before the copy
        // is made.
        cryptor.insertMappedValue(cryptor.getMappedValue("1"));
        Parcel parcel = Parcel.obtain();
        cryptor.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // finalize is called directly on the unparcelled copy; the original must still report 1
        // afterwards.
        SipCryptor.CREATOR.createFromParcel(parcel).finalize();
        assertEquals(1, cryptor.getCipherAttributes()[0]);
    }

    @Test
    public void gridOfFourCellsFallsBackToSix() {
        GridSipEditText grid = new GridSipEditText(activity);
        // Four cells is the requested count, yet typing six characters must still succeed, and
        // type checks that length.
        grid.setGridNumber(4);
        activity.setContentView(grid);
        ShadowLooper.idleMainLooper();
        // Drawing needs the non-zero width and height that the idle above gave the grid.
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
        type(grid, "123456");
    }

    @Test
    public void liftOffTheKeysStopsTheDeleteRepeat() {
        type(first, "pin123");
        // type closed the keyboard with the finish key, so the field is touched again to reopen
        // it.
        touch(first, 1, 1);
        // The key with code -3 is the one this test holds down as delete.
        Rect delete = first.keyboard.currentKeyboard.findKey(-3).getBounds();
        press(first.keyboard.keyboardView, MotionEvent.ACTION_DOWN, delete.exactCenterX(), delete.exactCenterY());
        // Holds the key for 350 ms, then lifts at (-1, -1), away from every key.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
        press(first.keyboard.keyboardView, MotionEvent.ACTION_UP, -1, -1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Five of the six characters remain, so one more second of looper time after the lift
        // deleted nothing further.
        assertEquals(5, first.getText().length());
    }

    @Test
    public void touchOutsideHidesTheKeyboardOnlyWhenSetTo() {
        touch(first, 1, 1);
        View keys = first.keyboard.keyboardView;
        // By default an outside touch leaves the keyboard up; only after setOutSideDisappear(true)
        // does the same event hide it.
        press(keys, MotionEvent.ACTION_OUTSIDE, 0, 0);
        assertTrue(first.isKeyBoardShowing());
        first.setOutSideDisappear(true);
        press(keys, MotionEvent.ACTION_OUTSIDE, 0, 0);
        assertFalse(first.isKeyBoardShowing());
    }

    @Test
    public void rejectedServerRandomIsLoggedToTheFile() throws Exception {
        // Clearing the static logger makes the next log call build its logger again for this
        // test's files directory.
        FileLogger.instance = null;
        new SipEditText(activity).setServerRandom("not-a-server-random");
        String log = new String(Files.readAllBytes(new File(activity.getFilesDir(), "cfcalog.log").toPath()),
                StandardCharsets.UTF_8);
        // The log text is passed as the assertion message so a failure shows what was written.
        assertTrue(log, log.contains(" E [SIPINPUT:SipCryptor]setServerRandom failed: 11010004\n"));
    }

    /** Touches the field, which shows its keyboard, taps the keys of text, then the finish key. */
    public static void type(SipEditText edit, String text) {
        // The length before typing is kept because type appends to whatever the field already
        // holds.
        int before = edit.getText().length();
        touch(edit, 1, 1);
        assertTrue(edit.isKeyBoardShowing());
        // The trailing '\n' taps the finish key, which is what closes the keyboard checked below.
        for (char ch : (text + '\n').toCharArray()) {
            Rect bounds = edit.keyboard.currentKeyboard.findKey(ch).getBounds();
            touch(edit.keyboard.keyboardView, bounds.exactCenterX(), bounds.exactCenterY());
        }
        assertFalse(edit.isKeyBoardShowing());
        assertEquals(before + text.length(), edit.getText().length());
    }

    private static void touch(View view, float x, float y) {
        press(view, MotionEvent.ACTION_DOWN, x, y);
        press(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void press(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are the same uptime; the 20 ms idle afterwards lets the handlers
        // the touch posted run before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }
}

/*
 * Holds one keyboard's keys together with its size and type, and looks keys up by code or by touch
 * point, scanning the list in order so the first match wins. updateDrawables builds pairs of
 * active and deactivated drawables and, by keyboard type and operation key type, hands them to
 * keys with fixed codes; the label and color setters also find their keys by code and do nothing
 * when the key is absent. setDisorderType stores a type and passes the live keys list to
 * DisorderUtils, so any reordering there changes lookup order, and refreshDisorder repeats that
 * step with the stored type.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorvatix.mobile.hke.util.DisorderUtils;
import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.DrawableFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SipKeyboardLayout {

  /**
   * These are the codes the operation and label setters address; they are passed as the excluded
   * codes to the shuffleExcluding helpers.
   */
  public static final Set<Integer> specialKeyCodes = new HashSet<>(Arrays.asList(-3,
      10, 32, -1, -2, -4));

  /**
   * Tells the DisorderUtils helpers whether a key carries a given code, working together with
   * specialKeyCodes.
   */
  public static final DisorderUtils.Matcher<SipKey, Integer> keyCodeMatcher = new DisorderUtils.Matcher<SipKey, Integer>() {
    @Override
    public boolean matches(SipKey key, Integer code) {
      return key.getCode() == code;
    }
  };

  /**
   * Placeholder with a null type, zero size and an immutable empty key list. Lookups on it return
   * null, and updateDrawables builds drawables but matches no type branch, so it assigns none.
   */
  public static final SipKeyboardLayout EMPTY = new SipKeyboardLayout(null, 0, 0,
      Collections.<SipKey>emptyList());


  public final int width;

  public final int height;

  public final List<SipKey> keys;

  /**
   * Filled from keys once, in the constructor, and backs containsKey. Reordering keys leaves it
   * unchanged, while keys added to the list afterwards never reach it; duplicate keys collapse
   * into one entry.
   */
  public final Set<SipKey> keySet = new HashSet<>();

  public final SIPKeyboardType keyboardType;

  /**
   * NONE falls into applyDisorder's default branch, which leaves the keys untouched.
   */
  public DisorderType disorderType = DisorderType.NONE;

  public SIPKeyboardType getKeyboardType() {
    return keyboardType;
  }

  public SipKeyboardLayout(SIPKeyboardType keyboardType, int width, int height, List<SipKey> keys) {
    this.width = width;
    this.height = height;
    this.keys = keys;
    this.keyboardType = keyboardType;
    this.keySet.addAll(this.keys);
  }

  /**
   * Linear scan that returns the first key with this code, or null; later keys with the same code
   * are never returned.
   */
  public SipKey findKey(int keyCode) {
    for (SipKey key : getKeys()) {
      if (key.getCode() == keyCode) {
        return key;
      }
    }
    return null;
  }

  /**
   * Returns the first key in list order whose bounds contain the point, so after a reorder,
   * overlapping bounds resolve to whichever key now comes first.
   */
  public SipKey findKeyAt(int tx, int ty) {
    for (SipKey key : getKeys()) {
      if (key.getBounds().contains(tx, ty)) {
        return key;
      }
    }
    return null;
  }

  private void setKeyDrawables(int code, Drawable[] drawables) {
    SipKey key = findKey(code);
    if (key == null) {
      return;
    }
    key.setDrawables(drawables);
  }

  /**
   * Number-keyboard variant that applies one drawable pair to codes -3 and 10. ALL falls through
   * into FINISH, so ALL sets both codes while FINISH sets only 10.
   */
  private void setOperationKeyDrawable(
      SipOperationKeyType sipOperationKeyType, Drawable[] drawables) {
    switch (sipOperationKeyType) {
      case SIP_OPERATION_KEY_ALL:
        setKeyDrawables(-3, drawables);
        // fall through
      case SIP_OPERATION_KEY_FINISH:
        setKeyDrawables(10, drawables);
        return;
      case SIP_OPERATION_KEY_DELETE:
        setKeyDrawables(-3, drawables);
        return;
      default:
        return;
    }
  }

  /**
   * QWERT variant: ALL gives large drawables to -1 and -3 and small ones to -2, then falls into
   * FINISH for code 10; each single-key type sets only its own code.
   */
  private void setOperationKeyDrawables(SipOperationKeyType sipOperationKeyType,
                                        Drawable[] largeDrawables, Drawable[] smallDrawables) {
    switch (sipOperationKeyType) {
      case SIP_OPERATION_KEY_ALL:
        setKeyDrawables(-1, largeDrawables);
        setKeyDrawables(-2, smallDrawables);
        setKeyDrawables(-3, largeDrawables);
        // fall through
      case SIP_OPERATION_KEY_FINISH:
        setKeyDrawables(10, smallDrawables);
        return;
      case SIP_OPERATION_KEY_DELETE:
        setKeyDrawables(-3, largeDrawables);
        return;
      case SIP_OPERATION_KEY_SWITCH_SYMBOL:
        setKeyDrawables(-2, smallDrawables);
        return;
      case SIP_OPERATION_KEY_SWITCH_UPPER:
        setKeyDrawables(-1, largeDrawables);
        return;
      default:
        return;
    }
  }

  /**
   * Number keyboards get bordered drawables built with a 1 dp value and return early; other types
   * get rounded drawables built with 4 dp and 0.5 dp values. In every array, index 0 uses
   * activeColor and index 1 uses deactivatedColor.
   */
  public void updateDrawables(Context context,
                              SipOperationKeyType sipOperationKeyType, int activeColor, int deactivatedColor) {
    if (keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
      setOperationKeyDrawable(sipOperationKeyType,
          new Drawable[]{
              DrawableFactory.createBorderedDrawable(-6379583,
                  DisplayUtils.dpToPx(context, 1),
                  activeColor),
              DrawableFactory.createBorderedDrawable(-6379583,
                  DisplayUtils.dpToPx(context, 1),
                  deactivatedColor)});
      return;
    }

    Drawable[] largeDrawables = new Drawable[]{
        DrawableFactory.createRoundedDrawable(activeColor, activeColor,
            DisplayUtils.dpToPx(context, 4),
            DisplayUtils.floatDpToPx(context, 0.5F), -6379583),
        DrawableFactory.createRoundedDrawable(deactivatedColor, deactivatedColor,
            DisplayUtils.dpToPx(context, 4),
            DisplayUtils.floatDpToPx(context, 0.5F), -6379583)
    };
    Drawable[] smallDrawables = new Drawable[]{
        DrawableFactory.createRoundedDrawable(activeColor, activeColor,
            DisplayUtils.dpToPx(context, 4),
            DisplayUtils.floatDpToPx(context, 0.5F), -6379583),
        DrawableFactory.createRoundedDrawable(deactivatedColor, deactivatedColor,
            DisplayUtils.dpToPx(context, 4),
            DisplayUtils.floatDpToPx(context, 0.5F), -6379583)
    };

    // A type matches at most one of the two checks below; any other type builds the arrays but
    // assigns nothing.
    if (keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
      setOperationKeyDrawables(sipOperationKeyType, largeDrawables, smallDrawables);
    }

    if (keyboardType == SIPKeyboardType.SYMBOL_KEYBOARD) {
      applyOperationDrawables(sipOperationKeyType, largeDrawables, smallDrawables);
    }
  }

  /**
   * Symbol-keyboard variant: ALL sets -3 to large and 10 to small, then falls into SWITCH_LETTER,
   * which sets -4 to small.
   */
  private void applyOperationDrawables(
      SipOperationKeyType sipOperationKeyType, Drawable[] largeDrawables, Drawable[] smallDrawables) {
    switch (sipOperationKeyType) {
      case SIP_OPERATION_KEY_ALL:
        setKeyDrawables(-3, largeDrawables);
        setKeyDrawables(10, smallDrawables);
        // fall through
      case SIP_OPERATION_KEY_SWITCH_LETTER:
        setKeyDrawables(-4, smallDrawables);
        return;
      case SIP_OPERATION_KEY_DELETE:
        setKeyDrawables(-3, largeDrawables);
        return;
      case SIP_OPERATION_KEY_FINISH:
        setKeyDrawables(10, smallDrawables);
        return;
      default:
        return;
    }
  }


  /**
   * With ONLY_DIGITAL, QWERT keyboards pass a count of 10 to shuffleFirst, number keyboards use
   * shuffleExcluding with the special codes, and other types are left alone. With ALL, QWERT uses
   * the counted variant, and every other type, including the null type of EMPTY, uses
   * shuffleExcluding.
   */
  private void applyDisorder(DisorderType type) {
    switch (type) {
      case ONLY_DIGITAL: {
        if (keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
          DisorderUtils.shuffleFirst(keys, 10);
          break;
        }
        if (keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
          DisorderUtils.shuffleExcluding(keys, specialKeyCodes, keyCodeMatcher);
        }
        break;
      }
      case ALL: {
        if (keyboardType == SIPKeyboardType.QWERT_KEYBOARD) {
          DisorderUtils.shuffleExcludingCounted(keys, specialKeyCodes, keyCodeMatcher, 10);
          break;
        }
        DisorderUtils.shuffleExcluding(keys, specialKeyCodes, keyCodeMatcher);
        break;
      }
      default: {
        break;
      }
    }
  }

  public void setDisorderType(DisorderType disorderType) {
    // A null type is ignored, which keeps the previous type and the current order.
    if (disorderType == null) {
      return;
    }
    this.disorderType = disorderType;
    applyDisorder(disorderType);
  }

  /**
   * Shuffles again with the last type that was set; NONE until one is set.
   */
  public void refreshDisorder() {
    applyDisorder(disorderType);
  }

  /**
   * Sets the colors before the label, the reverse of setFinishLabel's order; when the keyboard has
   * no key -4, this does nothing.
   */
  public void setSwitchLetterLabel(String label, int normalColor, int pressedColor) {
    SipKey key = this.findKey(-4);
    if (key == null) {
      return;
    }
    key.setNormalValue(normalColor);
    key.setPressedValue(pressedColor);
    key.setLabel(label);
  }


  public void setFinishLabel(String label, int normalColor, int pressedColor) {
    SipKey key = findKey(10);
    if (key == null) {
      return;
    }
    key.setLabel(label);
    key.setNormalValue(normalColor);
    key.setPressedValue(pressedColor);
  }

  /**
   * Number keyboards and null or empty text leave the space key unchanged; otherwise the text
   * becomes the alternate label of key 32.
   */
  public void setSpaceLabel(String str) {
    if (keyboardType == SIPKeyboardType.NUMBER_KEYBOARD) {
      return;
    } else if ((str != null) && (!str.equals(""))) {
      SipKey key = findKey(32);
      if (key == null) {
        return;
      }
      key.setAlternateLabel(str);
      return;
    }
  }

  /**
   * Relies on SipKey's equals and hashCode through the HashSet, not on object identity.
   */
  public boolean containsKey(SipKey key) {
    return keySet.contains(key);
  }

  /**
   * True for every type except NUMBER_KEYBOARD, including the null type of EMPTY.
   */
  public boolean hasLetterKeys() {
    return keyboardType != SIPKeyboardType.NUMBER_KEYBOARD;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public List<SipKey> getKeys() {
    return keys;
  }

}

/*
 * Represents one soft-keyboard key as a FrameLayout holding a single TextView label. The view's
 * size is scaled from the SipKey's dimensions, and its background depends on where the key sits
 * across the keyboard's width. The constructor fixes the size and the paddings, picks three
 * encoded background strings once by screen density, and builds the label. The constructor sets
 * neither text nor background, so setKeyLabel must be called before the key shows anything.
 * onMeasure reports the stored size whatever the parent offers, so the key always takes its scaled
 * dimensions.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.DrawableFactory;

/**
 * Has only this custom constructor, not the (Context, AttributeSet) form that layout inflation
 * needs, so the view must be built in code; the annotation silences the lint check about that.
 */
@SuppressLint("ViewConstructor")
public class SipKeyView extends FrameLayout {
  /**
   * The label is configured and added as the only child by initLabel; its id is the key's hash
   * code.
   */
  public final TextView label;
  public final int keyWidth;
  public final int keyHeight;
  /**
   * Width of the keyboard the key is laid out in; together with rightPadding it marks where
   * right-edge keys begin.
   */
  public final int parentWidth;
  /**
   * Both paddings are copied from the keyboard view once, at construction, so later padding
   * changes on that view do not reach this key.
   */
  public final int leftPadding;
  public final int rightPadding;
  /**
   * Encoded images that updateBackground hands to DrawableFactory.decodeDrawable; each of the
   * three fields holds one of two variants, chosen by DisplayUtils.isHighDensity and fixed for the
   * view's lifetime.
   */
  public final String leftEdgeBackground;
  public final String rightEdgeBackground;
  public final String middleBackground;

  public SipKeyView(Context context, final SipKey key, int parentWidth,
             KeyboardView keyboardView) {
    super(context);
    // Width scales the key's drawn width and truncates toward zero. For example, a key width
    // of 64 gives (int) 100.0 = 100 px.
    this.keyWidth = (int) (1.5625F * key.getKeyWidth());
    // Height scales the key height the same way. For example, a key height of 42 gives
    // about 100.0000008, which truncates to 100 px.
    this.keyHeight = (int) (2.3809524F * key.getKeyHeight());
    this.parentWidth = parentWidth;
    this.leftPadding = keyboardView.getPaddingLeft();
    this.rightPadding = keyboardView.getPaddingRight();
    // Density is read once and reused for all three background choices below.
    int density = DisplayUtils.getScreenDensity(context);
    this.leftEdgeBackground = DisplayUtils.isHighDensity(density) ? "iVBORw0KGgoAAAANSUhEUgAAAJYAAAEsCAMAAAAW+bp3AAAABGdBTUEAALGPC/xhBQAAAAFzUkdCAK7OHOkAAABUUExURUxpcTpEYJ6nwTtEYHB5lDxEYHB5lEVOaXR9mGhxiv///83R3sDF0p2isDlCXrK3xKisup2mwFJbdl5ngnR9l5Sdt4yVrWlyjH2GoIWNp+Di6Pj5+v4mnjsAAAAKdFJOUwBaw4/gxZz+SRBd2pGIAAAC2UlEQVR42u3c3XaiMBhG4SCNgYDhp5RguP/7HHTqTGutVVYhX+t+jz141k70xLWi1PnyJNXauFWndZrk6vPliZ4+1fqu3624fvBTB518hkonUl/YGCt2rdPZJVViXBdsvFXGpR9TaecLG3Vj7/TZFcuMKW30VWeuxLXBCljh9DuVH62IVW/uV+a8lbLenb6PuWlHMayxPR2jNsHKWeWS14tVWkn7mys3XpTK7tzhRyJ1hSxWOJxibjorbG16uFlBGstPl0u30lR20NMZ9uJYvZnOsBDH2jmVGiuRJfBqHVleIMsoM8hk7WDBggULFixYsGA9GqueWLXMWjW1YMGCBQsWLFiwHpDVSmS1sGDBggULFixYsGDBggULFixYsGDBggXrA+tZPcOCBUsCq4J14ypYsGDBggULFixYsGDBggXrR7C8RJaHBQsWLFjfsFoma/ckkrUXyRr9ViIr+Ewiq/a5RFa3VQJZxXSGAlnT91Ag6xhLHGscDrHEsapjLGmsMP2UymON3VMujzXu/europJYY39SSWKF4Z9KEKvsnv6/0yyFFXq/ffPosBDWu1RSWGephLDOU4lgfUw1ravkpYrPCn23vfTgfVxWdTFVZFbYX04Vl/VpqpisK6kisq6lisa6nioW64tUcVhfporBGr9OFYF1S6rVWbelWpt1Y6oDq5SXalXW7alWZN2Taj3WXanWYt2ZaiXWvalWYd2fag3WIZVSwlhjPSPV4qx5qRZnlV2mRLIULFjLsIbfxRpgwYIFCxYsWLBgwYIFC1Yc1n5Z1h4WLFiwYMGCBQsWLFjXWf1MVg8LFixYsGD9LlZBLQ5RXK2CQ/z5tYoHrPXbDvFFZq3HZL3AggULFixYsGDBggULFixY38BqYMlhNbBgwYL1KKxl/4qay9os+upPtZnJypqwnCo0M5+DmHIt5wrN3FhK5ZumKosFVlbNJlfzl22aRbaZfYLqD9E+4hrloXhlAAAAAElFTkSuQmCC"
        : "iVBORw0KGgoAAAANSUhEUgAAAGQAAADICAMAAAAp4rTzAAAABGdBTUEAALGPC/xhBQAAAAFzUkdCAK7OHOkAAABLUExURUxpcXN8l77CzXiAmHJ7lmJrhmx1j56nwIqTrENMaEJLZtLV3j5HYmdyi6CpwmdviP///zhBXX6Hok5Xc1lifWRtiJSdt+nq7vb3+BHoDkMAAAAQdFJOUwC+/PT+ZBr+/fzR/pQmq+4myM+uAAABmUlEQVR42u3cWY7CMBBF0SKDxxDcAWLvf6UdQIihGSxcFTXRexs4uvGvY6LL2s45+8M061yr6G6qszvtYwpMS7GqbXfLdNbEwL1kbHuV4Wp+4jB/UdZ2DEKLZ0XZKojN29O5uDEIznTHM68ljZAOKcpGUSTU06l0RtYIlSOSDgnRUbsRNqZDoU5LI8GS83MgcQbEpjmQAAQIECBAgJQj24UgWyBAgAABAgTIQpGdPLIDAgQIECBAgCwU2csjeyBAgAABAuRLkLiZAfGrGRDdzoA0Sh6ZvpY8MrTySDWFSCOxWcsj5ni9q5E1ViSNxOFkSCJVfb5wJ4ZEs1qTMHLJEEOuM6SQmwwZ5C5DBLnPEED+ZvAjDzK4kSlDkTDyOIMVeZbBiTzN4ENeZLAhrzKYkNcZPMibDA7kbQYD8j6jHMnIKEcaooUgdRZSeN99yEIGIECAAAECBAiQf40U/jlngAABAgQIECBLRMYsZAQCBAgQIECBfhmksxANBIgcUvTQTspD+qJ3iXyfhSjtP25JXivKU3r98fo84xfsVQ7oL64gugAAAABJRU5ErkJggg==";
    this.rightEdgeBackground = DisplayUtils.isHighDensity(density) ? "iVBORw0KGgoAAAANSUhEUgAAAJYAAAEsCAMAAAAW+bp3AAAABGdBTUEAALGPC/xhBQAAAAFzUkdCAK7OHOkAAABRUExURUxpcW12kXN8l56nwWhwiztEYDtEYEZPa294k2RtiJ+nwv///87S35yhsDlCXrC1w52mwMXJ16arubzAzlVeeWNsh4WNp4+YsXmCnN/h5+3u8ryD0NAAAAALdFJOUwCrkMMQwnH+90ZlTJnGqAAAAshJREFUeNrt3Gty2jAARWElWJYcG8uAn+x/oTUkTcMQKHhq6U5z7gq+OZJn4I+M+bIst9bWcWdtXmTmzopZ5Lpx2EbcMHbtyZZnt1HttipTbNe7uv4eltculOk2jbXLr1CZrYcy7aquttmVKpTJd3CuuGDZuioFNrV1fnGvQimxo//iKpLfqz/z9ec5WiejKo+ty37HCjqscnL2I1ZbKu3wfr2yeivFKrvzMeb1pMWqzrmULvz7xlMu26mxplMuO6qxynb+GN0gxxrmU1T7EM+XvlBklfNPL0XWfLkUWd4aJ8ganWStwUnW2sKCBQsWrH/F2uux9rBgwYIFCxYsWLBgwYIFCxYsWLFiwYIVh7VflrWHBQsWLFiwYMGCBQvWdVY/k9XDggULFixYv4tVUItDFFerYBF/fq3iAWv9tkN8kVnrMVkvsGDBggULFixYsGDBggUL1jewGlhyWA0sWLBgPQpr2b+i5rI2i776U21msrImLKcKzcznIKZcy7lCMzeWUvmmqcpigZVVs8nV/GWbZpFtZp+g+kO0j7hGeSheGQAAAABJRU5ErkJggg=="
        : "iVBORw0KGgoAAAANSUhEUgAAAGQAAADICAMAAAAp4rTzAAAABGdBTUEAALGPC/xhBQAAAAFzUkdCAK7OHOkAAABOUExURUxpcXV9lnN8lr7Czo6Wr2RtiGx0j56nwENMZ4WOp9LV3j1HYkJLZmdyi5+owl9mff///zhBXVhhfE1WcnuEnmNsh5afuW94k+nq7vb2+IcJPKgAAAAQdFJOUwDzvvz+Yxr+/Pz+kNEmq/CJRdhQAAABnklEQVR42u3cWXKDMBBF0QY0IWSseACx/40Gx6nEeKTsblWI39vAqSvxqYLoOKNDcB9McyE0ms5nGldUaYhMG5K3a9eYiaGdYgN+lpRrTo2tjxJLRTC/RopC69zq+z6cj2Kr3LGlUVFwXTiGDJJILA63r3eiRkyHAwuVLBLVmBJSlE4hEr6ScWtNTtqItsmA+JABSTmQwWVAIhAgQIAAeQNk+0+QLRAgQIAAAQJkgmzkkQ0QIECAAAECBMjzyF4e2QMBAgQIECDLQYqUASl9BkTbDIgpMiAZzmtEdC2N9DSmVBmQlfRX3H898KozIFSqDAiVdZJHSBeVPEKrUiVxRDLmBBljhG6mnz66lImZIkIx/fkrVYmYC0Qi5hIRiLmGkGGOuYpwx9xAeGNuIawxtxHGmDsIX8xdhCtmR/fHEtM/QFhiHpWwxMxADjHyCNEOCBAgQIAAeROknoXUQIAAAQIECAOiFoAoIECAAAECJBvSLQDpgAABAgTIn0fsAhALRAB56QdJwzykfentn29nIcb6p1sGbw3NU1r79FpDn2DHDzcj6c1IAAAAAElFTkSuQmCC";
    this.middleBackground = DisplayUtils.isHighDensity(density) ? "iVBORw0KGgoAAAANSUhEUgAAAJYAAAEsCAMAAAAW+bp3AAAABGdBTUEAALGPC/xhBQAAAAFzUkdCAK7OHOkAAABXUExURUxpcTtEYHB5lHB5lG54kmt2j2NsiERNaG53kXiBnDtEYZ2nwTtEYP///83R3pyhsMHG0zlCXq+0wp2mwKaquI+XsHqCnE9Yc4OMp1lifWNsh9ze5e/w9El3QaoAAAANdFJOUwDF7c2dESn9/l1bw48PF7yDAAADPElEQVR42u3c2W7iQBBA0W7jHe+O2+Dm/79zDCELhMVYsrsyufU8D0fVF6QITSl1PUGaaR3Vq47WWRqo+xOkevxX/WC6csXpzDDuQaf3UNlI6orcxdiyr3V4S5VGtbG5u2n6OvuBCnU9FLnb6Wp9lVgYRVXufJorV1r3NhcwRa0vVPEhFzHNt77COs6lTFeHn13tD2JYef/xjDqyclTjM6bnsKpc0uxP6wqiQZQqL+vjl0RWW1kse3zFIDK5sOmzY1lWGise49K9NFVu9PiGnThWF41vWIhjlbXKolwiS+8FsiKlY5Esed9a76wSFixYsO6x3tjW797WGyxYsGDBggULFixYsJ6yeomsHhYsWLBgwYIFCxYsWLBgwYIFC5Y41l4iay+W1cCaOA0sWLBgwYIFCxYsWLBgwYL1K1iDRNYgk8W2YMGCBQsWLFiwYMGCBQvWJcuT+Mu+pzYS/8/+RvkCL7MYX/kC79jEvkpicXeu7JCoMK6ksaohVMoTd+iq85QSGNeYlpIXl42T432+WNj3fBOfjnhK++Yym9ORxSQWdUatOL2hkvZZLL3zpcwkFnS/83D6HCpp0Tfx5/lhX9C6jP91HFbOur4tS9C6vso61eXthHwM44vD1omMZ/z8zvp6RivhCTfXV8k3xn1eO+/HNffQ/Xd9c/2EIvIqLj6FUvI6mM3to/du8+q88PYxfqd53QzLeV72dliO87oX1nlc5XU3LKd5PQjLYV4Pw3KW1xhW8IzlIK/ycViO8qqeheUkL2t8NWn8Nf+ePewmhLV+XqUJJ6rWzKsyiZo8iWmEhXXOyxTrhOUFr7BWyuttelgffzl2wsJaLa/Da2GtlderYa2T18thnfMyi/6QULwe1vssy6qMggULFixYsGDBggULFixYsGDBggXrD7O6mayOliwYMGCBQsWLFiwYMGCBQsWrD/M6mayOliwYMGCBev/YhVsi0dkW9NYhcxtFWyLbcGCBQsWLFiw/iCrXJZVwoIljNUuy2plbqv9v7YFCxYsWLBgwYI1g7XsrxhzWdtF72c025mspF3wuJRtZ56DGNe1nMu2c5elVLBtm6pYYKqm3QZq/iTbdpHZPnnBf6nEkgVwILTzAAAAAElFTkSuQmCC"
        : "iVBORw0KGgoAAAANSUhEUgAAAGQAAADICAMAAAAp4rTzAAAABGdBTUEAALGPC/xhBQAAAAFzUkdCAK7OHOkAAABLUExURUxpcWZvidTX32lyjHyFn2p0j3R8lZ+nv0VOapOctXN8loqRpnR9lz5HYkJKZUJLZqCpwv///zhBXlNcd2BphIeQq+rr7/f4+cPH0WqUydMAAAARdFJOUwBq/jn+FvD9/f+n9NqVxuWrMuJ7OAAAAdVJREFUeNrt2ouOgjAQheGhhbZyr2LL+z/poruud9ZID9mYMy/wpf6IJh2R8+im7dw21XRtVsjNFI0brArRJ5oYRuOaa6ZxVfCpJ1YuuzhGa9ITh1FnRXfWgyaclKIbPWyU++7SWg+cqjk2N0jDx8NRChegiM+nKk2FNfzYiqAP4kMnegAbUxRpLBrxW2nVCkgX4IgTF1c4ifNrnIQIESJEiBAhQoTIDo/siBAhQoQIESJEiKyEDHhkIEKECBEiRIgQIfJRCPzuNw5i4LfYwUgNv49XtZQjGhlLyeDrCzYTbdCI0QIvP3UXeJQpiYjOsUilDwtL2If4+GmJZBvws3XcIUOmD+Zntw95FFuedu5wVZT5XVLUqA8sGn1eUcxAi2Sb8nLXsoS8wcb6emnUKOCTBcwS8+x2ATZ9FlvK3aTOchMEkuUuCCBLrDJ5OCmzPAqSOouqnxlSpHqJhVw/RaZfyQANcsoSoUHSZVF1MY8kyDIbJFWW+SBpvi1/Bfmehf/D8mINRIgQIUKECBEi/xLZL0P2RIgQIUKECBEiH4AsvE3ZECFChAgRIkSIfACy8BLQEiEygyy6yI6vIf2iK2bVv4QUVr19lqjsS7eyk9Lbt6d/ZHwBUNtLyIqlFHsAAAAASUVORK5CYII=";
    // The label must exist before initLabel runs, because that method configures it and adds it to
    // this layout.
    this.label = new TextView(context);
    initLabel(key.hashCode());
  }

  private FrameLayout.LayoutParams createLabelParams() {
    FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    // The 5 dp gap is converted to pixels for this context; the label is top-aligned with that
    // margin rather than vertically centered.
    localLayoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 5);
    return localLayoutParams;
  }

  private void initLabel(int id) {
    // The id comes from the key's hash code, so views for keys that compare equal share the same
    // id.
    this.label.setId(id);
    // Centers the text inside the full-width label.
    this.label.setGravity(Gravity.CENTER);
    // The value is in scaled pixels, the TextView default unit, so the text follows the user's
    // font-size setting.
    this.label.setTextSize(30.0F);
    // Packed ARGB color int.
    this.label.setTextColor(-13090467);
    addView(this.label, createLabelParams());
  }

  /**
   * Left-edge art wins when the key's left bound reaches into the left padding; otherwise
   * right-edge art is used when its right bound reaches the right padding; otherwise middle art.
   * With paddings of 10 and parentWidth 1080: left 8 gives left edge, right 1075 (which is at
   * least 1070) gives right edge, and bounds 200 to 300 give middle. A key touching both sides
   * gets the left art.
   */
  private void updateBackground(SipKey key) {
    // A new drawable is decoded on every call, so every label change decodes an image again.
    setBackgroundDrawable(DrawableFactory.decodeDrawable(key
        .getBounds().left <= this.leftPadding ? this.leftEdgeBackground : key
        .getBounds().right >= this.parentWidth - this.rightPadding ? this.rightEdgeBackground : this.middleBackground));
  }

  /**
   * Sets the text first, then the background. The view keeps no SipKey reference, so callers pass
   * the key in again whenever its label or case changes.
   */
  public void setKeyLabel(SipKey key, boolean shouldBeUpper) {
    String keyLabel = key.getLabel();
    if (shouldBeUpper) {
      // Uses the default locale's case rules.
      keyLabel = keyLabel.toUpperCase();
    }
    this.label.setText(keyLabel);
    updateBackground(key);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // super still measures the label child against the parent's specs; setMeasuredDimension then
    // replaces only this view's own size.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(this.keyWidth, this.keyHeight);
  }
}

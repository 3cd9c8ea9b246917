/*
 * Builds, once per Context, the drawables and label strings that KeyLayoutBuilder attaches to
 * keys. Six two-entry drawable arrays are made through DrawableFactory, with dp sizes converted to
 * pixels by DisplayUtils. The label arrays and the encoded icon string are picked from
 * KeyboardData variants according to whether DisplayUtils reports a large screen. All fields are
 * final and set only in the constructor, so these choices last for the object's life, and a
 * different screen size needs a new instance.
 */
package com.lorvatix.mobile.hke.sipkeyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorvatix.mobile.hke.util.DisplayUtils;
import com.lorvatix.mobile.hke.util.DrawableFactory;

public class KeyboardResources {

    /**
     * Style for codes not singled out by KeyLayoutBuilder on non-number layouts. Entry 0 uses the
     * lighter pair of fill colors and entry 1 the darker pair.
     */
    public final Drawable[] defaultKeyDrawables;

    /**
     * Given to codes -3 and -1 outside the number keyboard.
     */
    public final Drawable[] alternateKeyDrawables;

    /**
     * Used for codes -4, -2 and 10 outside the number keyboard. It holds the same two styles as
     * alternateKeyDrawables, built by separate factory calls.
     */
    public final Drawable[] functionKeyDrawables;

    /**
     * Used for code 32. Only entry 0 is a drawable; entry 1 is null.
     */
    public final Drawable[] spaceKeyDrawables;

    /**
     * Number-keyboard default, made with createBorderedDrawable rather than the rounded style used
     * by the other keyboards.
     */
    public final Drawable[] numberKeyDrawables;

    /**
     * Used for codes -3 and 10 on the number keyboard.
     */
    public final Drawable[] numberKeyAltDrawables;

    /**
     * Supplies the hint (index 0) and secondary label (index 1) for code -1.
     */
    public final String[] primaryLabels;

    /**
     * Supplies the hint (index 0) and secondary label (index 1) for code -3 outside the number
     * keyboard.
     */
    public final String[] secondaryLabels;

    /**
     * Supplies the hint (index 0) and secondary label (index 1) for code -3 on the number
     * keyboard.
     */
    public final String[] numberLabels;

    // Base64-encoded PNG used as the label image of key code 32
    public final String keyIconPng;

    public KeyboardResources(Context context) {
        // Entries 0 and 1 differ only in their first two color arguments. The remaining arguments,
        // 4 dp, 0.5 dp and 0xFF9EA7C1, are the same for every rounded drawable in this
        // constructor.
        defaultKeyDrawables = new Drawable[]{
                DrawableFactory.createRoundedDrawable(0xFFFCFDFC, 0xFFF1F4F6, DisplayUtils.dpToPx(context, 4),
                        DisplayUtils.floatDpToPx(context, 0.5F), 0xFF9EA7C1),
                DrawableFactory.createRoundedDrawable(0xFFE0E2EB, 0xFFCCCFDA, DisplayUtils.dpToPx(context, 4),
                        DisplayUtils.floatDpToPx(context, 0.5F), 0xFF9EA7C1),
        };
        // Lists the same two color pairs as defaultKeyDrawables in reverse order, so index 0 here
        // matches index 1 there and shows the darker colors.
        alternateKeyDrawables = new Drawable[]{
                DrawableFactory.createRoundedDrawable(0xFFE0E2EB, 0xFFCCCFDA, DisplayUtils.dpToPx(context, 4),
                        DisplayUtils.floatDpToPx(context, 0.5F), 0xFF9EA7C1),
                DrawableFactory.createRoundedDrawable(0xFFFCFDFC, 0xFFF1F4F6, DisplayUtils.dpToPx(context, 4),
                        DisplayUtils.floatDpToPx(context, 0.5F), 0xFF9EA7C1),

        };
        // Built with the same arguments, in the same order, as alternateKeyDrawables.
        functionKeyDrawables = new Drawable[]{
                DrawableFactory.createRoundedDrawable(0xFFE0E2EB, 0xFFCCCFDA, DisplayUtils.dpToPx(context, 4),
                        DisplayUtils.floatDpToPx(context, 0.5F), 0xFF9EA7C1),
                DrawableFactory.createRoundedDrawable(0xFFFCFDFC, 0xFFF1F4F6, DisplayUtils.dpToPx(context, 4),
                        DisplayUtils.floatDpToPx(context, 0.5F), 0xFF9EA7C1),
        };
        spaceKeyDrawables = new Drawable[]{
                DrawableFactory.createRoundedDrawable(0xFFFCFDFC, 0xFFF1F4F6, DisplayUtils.dpToPx(context, 4),
                        DisplayUtils.floatDpToPx(context, 0.5F), 0xFF9EA7C1),
                null
        };

        // Both entries share the 0xFF9EA7C1 color and the 1 dp size. They differ only in the last
        // color argument, 0xFFF6F8F9 versus 0xFFD7D9E3.
        numberKeyDrawables = new Drawable[]{
                DrawableFactory.createBorderedDrawable(0xFF9EA7C1, DisplayUtils.dpToPx(context, 1),
                        0xFFF6F8F9),
                DrawableFactory.createBorderedDrawable(0xFF9EA7C1, DisplayUtils.dpToPx(context, 1),
                        0xFFD7D9E3),
        };

        // Reverses numberKeyDrawables, just as alternateKeyDrawables reverses the default pair.
        numberKeyAltDrawables = new Drawable[]{
                DrawableFactory.createBorderedDrawable(0xFF9EA7C1, DisplayUtils.dpToPx(context, 1),
                        0xFFD7D9E3),
                DrawableFactory.createBorderedDrawable(0xFF9EA7C1, DisplayUtils.dpToPx(context, 1),
                        0xFFF6F8F9),
        };
        // The screen-size level is read once and passed to isLargeScreen for each of the four
        // choices below. Labels and icon therefore always come from the same variant: upper sets
        // for large screens, lower sets otherwise.
        int mode = DisplayUtils.getScreenSizeLevel(context);
        // Assigns KeyboardData's array itself, not a copy. Every KeyboardResources of the same
        // size class therefore shares it, and any write to it reaches all of them.
        primaryLabels = DisplayUtils.isLargeScreen(mode)
                ? KeyboardData.upperPrimaryLabels
                : KeyboardData.lowerPrimaryLabels;
        secondaryLabels = DisplayUtils.isLargeScreen(mode)
                ? KeyboardData.upperSecondaryLabels
                : KeyboardData.lowerSecondaryLabels;
        numberLabels = DisplayUtils.isLargeScreen(mode)
                ? KeyboardData.upperNumberLabels
                : KeyboardData.lowerNumberLabels;

        // Picks one of two embedded encoded images with the same large-screen test.
        // KeyLayoutBuilder hands the chosen string unchanged to code 32 keys as both hint and
        // secondary label.
        keyIconPng = DisplayUtils.isLargeScreen(mode)
                ? "iVBORw0KGgoAAAANSUhEUgAAAWgAAAA8BAMAAAC5oz2zAAAABGdBTUEAALGPC/xhBQAAAAFzUkdCAK7OHOkAAAAtUExURUxpcUtuzEVmxEdpx0Rmw0VmxEZoxkRlwkVmxEVmxEVmxEZnxURju0Vnx0Rju0r9xwkAAAANdFJOUwAQfyTWaD3nvqSRU/WhtB7aAAAJCUlEQVRo3u1Z/2tb1xV/78mSbbkBiS7kS5eguF23BBS8uixptwSXlpFSFFy2sK7goq6p0m0kJM02h3Yy3nBar0PBWbeuYsi47i/DxUFdQrcRElZCaaHBJLJsSTYHstWZ48job9j9+u65913F+iX7SQdsSUf3vfe5557zOV/kOG1pS1va0pa2tOX/Ie7Lra379r2/7vkkZtGGXhy7Pnzoo76NMPxt7NefP/OntKaM9DIZtD0sW7Lf6NIhHUXqTfThhbfM5QfAcvefjTSYrOwSiq7rmnzJtY8d5svWP8QXb+HKW7ZNZit2ywE8pa2DRfSpsGCun7Xc5lJDyqow4s6GJp8y5RNKkUBXX+Cqf9vQJW0mcpwhgHJM28TNZqDdeDz+IJTiTNA1RxG821x1VQc9amBurKnLI0L1lQ3dFhiwaMNQTsLTSOGpZW4mk1vKZDLKM5Dc8K/YruHjlplsBJThucA2mHQIzX+xeY4IeQFK8m0aG/qpMFRQAHXBBPkfzefzf4lweOV7gw4d1vBdY8oRHXRfYB//8R+4V2jqmo8GZcr/dhv1jSFYVus3waHx8bOdZFWpNdDHdHx32EZ03QpRbW0E98GWzgW2sQHoUIpGYQ/exnG6YImBJoeUqh0ZQqCJJ8aF598wHyqFHmO4YZrVPWcsk6HYJRV3NdCVZ3RJKYjHoEoj4gp/kYFJQEeIOy/zQNykg357UAe9zwDTmMJIfHftMpfJyPFDdk0DvWzEXqcP2hMmDmXhV/LbXJUQ/aP0upM20B6U0xpo4dFfTO8+rELsAc5/0kwDPq/dmd5zTmM4d0Tzq41BR1IgGG0rwHlx2pKmPUhYLT0EJQw6yp/4Wcz3iX8R7QmTxASv3SWeHBnBZBHVHN8E7b1RNEHPQkXyCHlb1BmvE2K78/lUNV+o5DHoUA5+g0BzeCt9igdu+e9OmllvvaguqePr2ZcW0DvglAH6KNDHyyQPNfbgDhARMlRzUjJwYwg02dYCAs194jRKg7d8rYpusYs6IuY6un6VaSygZ/2EKEDvB0BVxjYSfTFGHoKLUotNQDtXphToHm4lfkqd0j1crGUg5tAuupF7eOz9OxoJKtAhRbcc9BOAKIPI3wnHkc+zZZkpRx2SrAsL8R1lynIhEp6zME3Lsd30D0q9vQlpNRFDnZIW+FbW1e2jWBFFDv899v4nPldK0L0Ps+2pePRmiAm2A1Qu9mMpMMtna5eJXCQ7Szs4ECMWur8pCUtEXHeeyqC0JaKDr+P04bFlE+w9o5K1sHEwKvIHjEoEdnVhBIskwhYltgUnWXVaAX3OKCSwyW8rxUuo1tNKTK4Po6oFSwGKRqF03tFBO5HcBPMSCtrNEuZz+/tzpf4DDHSIGCdVyUt5H2r5/HmZrtPGww5ymh5m8qYtMDVSSfSY5epjrC3YA9Cr5BtE/6FjgnZ6iM+5P85nq/n3PKgMv2HWHoUasbiD07gXYFhkWFVyRhpmpOFSejUWMfd03HKuZVUfx+NJMOpjmr+jZFXNAO1SrrvyfQy6w/QDR3kqytdeIOXhlFOP8NeJlkDL5sC4FQXtkRKlFpqZSVVnZqb9pD9P+h+eOgXog/byfc6ojJrsTehHt4bMyNg/TgWAvYzn4Az5/86GoGk2WjI6ly200j7Ks6gAfVWrfcxexHf4nU1aE55y0t90zQQqjFSSNVwx2IbZQR8oGaBzjAWT7FZhDvqCNcA8jHnVz9UnAy08O5E197pr7WwPyByeqjitgr6yoIOOQk2U4BNx53FWAwrnLVpPHVWce02fxaX0tWjDsXa2kvB6oLQB6OjMTJb48YNFZ2i5e3iYkMjwcFHUAadERZigcTKqKo805qm00YrXzQPx2LKi71yJg43YiMV9eqAqbKC12jbQnTxUCzec5KKkxKLILgJcnrRkQjmHqWxSfuBgPuc0fcr/JoH5cFCW0quxyUbfYbOzJfI1Evf8yCHRGujZZWd2Pjo+ni2TuOVgj6l5SPfwL95CNJFG2W3Nx4gS3CSytIQqa5A6CVsOum7iSkiXRjVSB28rssBfn+OZsrc3VevtPb7k5G7qPh1KBwcQcwjePp8iRsxUMokorcunPx6eo0SRPmd2trTCg9/HeCxhl96kk/cCDsSOiiPbLb/y6telz/dpRnmun6pDPmvoM6Sv0PsBFRDEmdKTZmdLrJclZejzzDtGWwQdhU/Y/AOB7jYy1LxvQpY1Hm/IYw8H+lTuxneo4bb55O2JZQR7cdK8gshDOfKQ92j/itN/z2UmBeCvFzHoCJyFwT08I8581BS0GLS86zhPqjFRVyD/8cTZIHGwecQfF/BS+hrd4uAFW5oPPUKe8vp+WLDO+Gw8nStDn+xcSgI0ob8sEEIA9m9eoWmcGUPzgwcC+U8S9xdjaH7AOT5BS+3Bvda6y/lpFiS5tgT6OFQcE/QUVVOfWaLV03xwvsFP+EQgt3vGspWYJJvVGDVy4iWzs8UukmgZdBfJf5lMJlci/15pCjrSsExH9wZyu2uM9k77pfRtlso56IYFHC00K7taBR3hrqQFYhC0nMFoQyJLbtcnvytqHjnAOrOpq03qbQKOov6gJdDbYiE+St0ItOYf64ywRSsea1pCNc6rM0ozX5o4YW2A+JTjHwT2uy2ADqWKJIWfbgG0Nld8GmXGFVsRKqZRKjbX+LEI0Gbh5f6QxdNrFtQW0LO8JiIR8Mhz9wbteKrg/yUeF9w1fFMNse/G1C6u8R2OHrR1tg8VgA8OKeoPUK+l2i3VcWXp3CZVPQaVh/E97KCdJyXqszHcitfNXxwk6tf70IA4IXqXnWZn6/a/+mfaYvF9vCajcUewC6uJnwLI/rphnhTOUJ2+/Mp3Mj8n2/1n/o/wbD6fA9qVl8k/2o5zg/yVAFj/3cfyefv84k639bcIhaw/+wPxif8kEdvMXoph4wcKUV9WpcNcAj5rbArao/sbImbd7n+RoNW0RVRVEmvlh8zWlolqichv1S5+xHmhKWiX7i9Jf/Ha/LYqqO8F+j5IEs78AZOJm2TtVCQTEJ5EHLolj89Bv/vi+2OkaiWaV49Y5P6BDplnEiq2cFWf05a2tKUt903+ByHUisIEe/4EAAAAAElFTkSuQmCC"
                : "iVBORw0KGgoAAAANSUhEUgAAAPAAAAAoCAMAAAD35ofiAAAABGdBTUEAALGPC/xhBQAAAAFzUkdCAK7OHOkAAAA5UExURUxpcVB00UZox0VmxEVmw0VmxURmwkZnw0doxkVmxUVmxEVnx0Rlwkpqx0Vmw0Vnx0Rju0Rju0Vnx+5Lq3UAAAARdFJOUwAJOm6vXJ5JKMJ+5NcYjO/sEHZyggAABetJREFUaN7tWcm24ygMDfNgMH78/8c2YjJg4VfVq+5zooXjYEO4Gq4k8vl85Stf+cpXvrIXytQvL1BkUCgyDxDt0dnqFP8xwCYer89ljJKsgyTGRQ0sSnS6i+eLLk/urutynOlRR4jc2tS2zrFPQ3jZ5M2AMb6YmPCYxJDnJPILYC9AbIxMVCHr7q6fW3iHRH4QqU+JdcOgWSHL/mjdsB+U56JBVZnfczFQGqJb/NVGU+MB5MOcO2JwzplJJ4voSZN2gXS13SsEb11XXMv4HC70fqA/qz12Mi2hj3jo8jErk2d4Tsk852NDSB/pcoyAgxyEz4Cpe4C6qlJPBLDN2jfPB+O2iMPHK+ADkxlwNy0YevL7ULWjrD1j6C49Az5ySNAe9QNgdSGoakw45BFM1dfe9MXthnH1AIwzVRgAkxR/psWOifEko/W6/9vCShvAos2bAFMsTH+u/KJHnjgYv9BJ96J6HGZbwESOZDIAVsncnIzkdYibuTtDkRA1RDKPhrEYbrotgD/UREcXwPfejRXivCY/FA3+eYsAlXf0JxM3d93IzCMGUMBsSjAdsE4Aw6Qmlty40mICqW764p8T44AKOGk0a2cEzBsmNZtGjEy7kL6dEfqGuCc9gYXHE3DaO3+6NAEI0q9ppA2KErZ1Pv3QlHNkNCKNi4yqJKRQ0xHP15Kf/EjDalFA/u0LJWC9ms4ugJvXVEXwBbAWqhloIk+RN5xYOfmhYouo5J4xeOBoV1xNJ83xIQ83NW5zQPamh3Hk4NJ6ybzLK52k2OLS9QUnnmQ2WS1gBRJx4M183WyCJgKv3p1FkSNDIN7bZHzfAJskKTGbUVJAJNG3ga8OqamWDEDmHftHuqF1jp5pUNXVrwUnrwLb4LPAChT2wtZXQJm+pKlKUl5A9g0JbZVjLFnB+5j/rGmJrwaeK91GTS2Bn6MD7wzXUrDpyBePju9Ot7yrkZ8o2Ujk3O0F5y4eSSdynObB0RvzdcB+Vwxt6ko+5uZdI2L7mhqNCG+LpAqq3tlkyHLj/wZwMSVWS/NcfAL7lVzeAYshtyLN1QOwGAOb4Hjbc0mYf1OnGrKI23Q7vwN2AQF8tqUplKWEQAXip8rRor92om2D+MG5d4mDyzNJNqVWcfxoBuz6zwFzY5ILG3OKhCq4jwlQTKdLoJ38GyBvDq9yyzWHMN6iObR2tK9K6vqw5OKfF+cfU5KJO+1hgBtLQy9NEhLeuiVHWxUuh6OBlK3DIekMqS+qK1sKtK60j0RdCr8idkrB5Ew+cOG1ZUHSdyUeZOVbPwGma/f+btFl5AoSM6VFVYtLa7LrsB+cZYaBZiszt6tmBSyx2kx4cIhrmwOgmnIlbehnOkaJ3K8xnGCy4rwLYGYQYRjh2jE+JV77r5lMjcSnuvNLGHF4bZkxnQe4pSCpFzpWixBaJRlftHuyAvYx8EghY5e0xPl9MPQUOSVaMuG99FhXapzKaq0y1aa9C6Y6q8C8ZmyVyyn3dsrzztIJWCBj89AB86QgmxiawokJS1deAHcedkxrYaaeoKWXa8NKP5elWvCpQ7D9C88z+VvWy0WTg8MK8S8Be2Bfr7VOXZMG6YDPzP2ucBzNISQfbevS3bBNr0PQXjiftHUd+WL3FhXX/hDPZcs48feAiQB6L765xPAecA9IpJvju5xid3h7hNgavET+UqOATwq47iDvAVN3AL1H6Aj+ArB3eO4Z6kr/PDx96ohMxwWk3vnzpdTywrT9QsM/QCa3AODh683xifFO6LaSh5yKeOr/EPADsaMY+b4jvsR8diKa12uLHuMpwSw/cu3QQEKz2yEfu9YiDFlLeuiMgePTuOGnZakUB/KR0BymQiyVY6F0hs60oUJCA2SjHmSM9lFqOMJx7VjqbpN7+8DQSq7y6iHVtGQ/PP4V8MdAH+mL7RQPU+pxL81Yb2dlrpSmc3BWO0K6CT9xwpxzmHOXJ7TeEY8esBPDpRUPN1euZny9lb5C2XerbrUS1sIhCGyWqr18/8z7yle+8r+SfwCcObOGZn/xMwAAAABJRU5ErkJggg==";
    }
}

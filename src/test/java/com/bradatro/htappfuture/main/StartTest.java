/*
 * Checks the first-start consent screen and what follows it. Agreeing opens MainAty, which loads
 * the index page, and a later start skips straight to MainAty. The screen's two links open their
 * texts, and disagreeing closes it without opening anything or storing a choice.
 */
package com.bradatro.htappfuture.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.bradatro.htappfuture.R;
import com.bradatro.htappfuture.base.BaseWebAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void consentOnFirstStartThenMainAtyLoadsIndexPage() {
        // A fresh screen with no stored choice shows the consent text.
        PrivacyPolicyActivity consent = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        assertTrue(consent.contentText.getText().toString().contains("《用户服务协议》"));

        consent.findViewById(R.id.bottom_yes).performClick();
        Intent next = shadowOf(consent).getNextStartedActivity();
        assertEquals(MainAty.class.getName(), next.getComponent().getClassName());
        assertTrue(consent.isFinishing());

        // MainAty is built from the consent screen's intent, so it starts as it would after
        // agreeing.
        MainAty main = Robolectric.buildActivity(MainAty.class, next).setup().get();
        // The loaded URL must equal both the server_url resource plus "/appWeb" and
        // BaseWebAty.indexUrl, which ties the two together.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_url) + "/appWeb",
                shadowOf(main.webView).getLastLoadedUrl());
        assertEquals(BaseWebAty.indexUrl, shadowOf(main.webView).getLastLoadedUrl());

        // Once agreed, a new consent screen forwards to MainAty at once and finishes, so the
        // choice was stored.
        PrivacyPolicyActivity again = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        assertEquals(MainAty.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void linksOpenTheTwoTextsAndDisagreeExitsWithoutSaving() {
        PrivacyPolicyActivity consent = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        Spanned text = (Spanned) consent.contentText.getText();
        // Spans come back in text order, so links[0] is the first link in the text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("用户服务协议", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("用户隐私政策", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        // The span is clicked directly, with the text view as the widget.
        links[0].onClick(consent.contentText);
        assertEquals(UserPrivacyAty.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(consent.contentText);
        assertEquals(PrivacyWarnAty.class.getName(), shadowOf(consent).getNextStartedActivity().getComponent().getClassName());

        consent.findViewById(R.id.bottom_no).performClick();
        assertTrue(consent.isFinishing());
        // Disagreeing starts no activity, and the privacy value reads back as the "" default.
        assertNull(shadowOf(consent).getNextStartedActivity());
        assertEquals("", consent.getSharedPreferences("key_privacy_status", Context.MODE_PRIVATE).getString("privacy", ""));
    }
}

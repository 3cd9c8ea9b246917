package com.just.agentweb;

/**
 * Stand-in for com.just.agentweb.WebViewClient (AgentWeb, not served by Maven Central): the web
 * view client the app extends; AgentWeb's own adds nothing the app uses to the platform's.
 */
public class WebViewClient extends android.webkit.WebViewClient {
}

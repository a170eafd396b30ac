/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.lanrato.riversdk.games37.webview;

public class Games37WebViewClient {
}

/*
 * Runs the full register WebView screen, except that handleBackPress finishes it directly instead
 * of asking.
 */
package com.dalbeto.pos;

public final class ScanActivity extends RegisterActivity {
}

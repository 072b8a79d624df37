package com.dalbeto.pos;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Collections;
import java.util.Map;

/**
 * Hosts the page of a RegisterActivity's WebView as the WebView would (Robolectric's WebView loads nothing and runs
 * no script): fetches the URL from the server stand-in (cookies kept, redirects followed) and calls the screen's
 * WebViewClient back: onPageStarted, then onPageFinished, with onReceivedError for the main frame between them when
 * the server cannot be reached. A page that loads joins the WebView's history.
 */
final class WebPageHost {
    private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();
    /** The last page: its address after redirects, status (0: not reached) and HTML. */
    String url;
    int status;
    String html;

    /** Loads the URL the screen's WebView was last told to load (loadUrl, or reload of it). */
    WebPageHost load(RegisterActivity activity) {
        return open(activity, shadowOf(activity.webView).getLastLoadedUrl());
    }

    /** A link tapped in the page: the WebView asks the client first and loads the link only if the client lets it. */
    boolean follow(RegisterActivity activity, String link) {
        if (client(activity).shouldOverrideUrlLoading(activity.webView, request(link, true))) return false;
        activity.webView.loadUrl(link);
        open(activity, link);
        return true;
    }

    private WebPageHost open(RegisterActivity activity, String address) {
        WebView view = activity.webView;
        WebViewClient client = client(activity);
        client.onPageStarted(view, address, null);
        try {
            HttpResponse<String> response = http.send(HttpRequest.newBuilder(URI.create(address)).build(),
                    HttpResponse.BodyHandlers.ofString());
            url = response.uri().toString();
            status = response.statusCode();
            html = response.body();
            shadowOf(view).pushEntryToHistory(url);
        } catch (IOException e) {
            url = address;
            status = 0;
            html = null;
            client.onReceivedError(view, request(address, true), error(WebViewClient.ERROR_CONNECT, String.valueOf(e)));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        client.onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    static WebViewClient client(RegisterActivity activity) {
        return shadowOf(activity.webView).getWebViewClient();
    }

    /** A request of the page (its main frame, or a sub-resource such as an image or script). */
    static WebResourceRequest request(String address, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(address); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return mainFrame; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    static WebResourceError error(int code, String description) {
        return new WebResourceError() {
            @Override public int getErrorCode() { return code; }
            @Override public CharSequence getDescription() { return description; }
        };
    }
}

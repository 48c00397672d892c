/*
 * Decides, for each navigation in the main WebView or a popup, whether the WebView loads it or it
 * is handed to another app with ACTION_VIEW. It closes the chrome client's popup as the flow moves
 * on. It shares the popup reference with UriChromeClient through its getter and setter and
 * dereferences that client without a null check, so setChromeClient must be called before any
 * callback. onPageFinished hides the progress bar and closes the popup once a Facebook or Google
 * OAuth page has finished.
 */
package dk.obridor.charter.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class ObriDorWebViewClient extends WebViewClient {
    private Context context;
    private final ProgressBar progressBar;
    private ViewGroup container;
    private String host;
    private UriChromeClient chromeClient;

    public ObriDorWebViewClient(Context context, ProgressBar progressBar, ViewGroup container,
                                     String host) {
        this.context = context;
        this.progressBar = progressBar;
        this.container = container;
        this.host = host;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The popup uses this same client, so popup pages also reach this method and hide the bar.
        progressBar.setVisibility(View.GONE);

        Log.i("oPF URL:", url);
        // Once the Facebook or Google OAuth page finishes, the popup is hidden, removed and forgotten.
        if (url.startsWith("https://m.facebook.com/v2.6/dialog/oauth/read")) {
            WebView wv = chromeClient.getmWebviewPop();

            if(wv != null){
                wv.setVisibility(View.GONE);
                container.removeView(wv);
                chromeClient.setmWebviewPop(null);
            }
        }
        else
        if (url.startsWith("https://accounts.google.com/o/oauth2")) {
            WebView wv = chromeClient.getmWebviewPop();

            if(wv != null){
                wv.setVisibility(View.GONE);
                container.removeView(wv);
                chromeClient.setmWebviewPop(null);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("sOUL URL:",url);
        // hostName is null for links such as tel: or mailto:, and the literal-first equals calls
        // below accept null.
        String hostName = Uri.parse(url).getHost();

        // Checked before isExternal, so this address always leaves the app even though its host is
        // not on the external list.
        if (url.startsWith("https://components.booking-portal.example/modules/traveloffer/stat_query.cfm")) {
            if(chromeClient.getmWebviewPop() != null){
                WebView wv = chromeClient.getmWebviewPop();
                wv.setVisibility(View.GONE);
                container.removeView(wv);
                chromeClient.setmWebviewPop(null);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            return true;
        }

        // Returning false lets the WebView that fired the event load the page itself. The popup is
        // removed first, even when the navigation came from it.
        if (!isExternal(url)) {
            if(chromeClient.getmWebviewPop() != null){
                WebView wv = chromeClient.getmWebviewPop();
                wv.setVisibility(View.GONE);
                container.removeView(wv);
                chromeClient.setmWebviewPop(null);
            }

            return false;
        }

        // isExternal marks these hosts as external, but these checks keep them inside the WebView
        // rather than handing them to another app.
        if ("m.facebook.com".equals(hostName)) {
            return false;
        }

        if ("accounts.google.com".equals(hostName)) {
            return false;
        }

        if(chromeClient.getmWebviewPop() != null){
            WebView wv = chromeClient.getmWebviewPop();
            wv.setVisibility(View.GONE);
            container.removeView(wv);
            chromeClient.setmWebviewPop(null);
        }

        // Example: "tel:123" has no host, so isExternal returns true, neither host check matches,
        // and the number goes to the system with ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.d("onReceivedSslError","onReceivedSslError");
    }

    public static boolean isExternal(String url) {
        String host = Uri.parse(url).getHost();

        // Mail, phone and other links without a host leave the app.
        if (host == null) {
            return true;
        }

        if (host.equals("m.facebook.com")) {
            return true;
        }

        if (host.equals("accounts.google.com")) {
            return true;
        }

        if (host.startsWith("www.booking-portal")) {
            return true;
        }

        if (url.startsWith("http://partner.booking-portal.example/components/modules/flight_tse/public/flight_v3_click_through")) {
            return true;
        }

        return false;
    }

    /**
     * Must be called before the WebView gets this client; most callbacks dereference the chrome
     * client.
     */
    public void setChromeClient(UriChromeClient client){
        this.chromeClient = client;
    }

    public UriChromeClient getChromeClient(){
        return this.chromeClient;
    }



}

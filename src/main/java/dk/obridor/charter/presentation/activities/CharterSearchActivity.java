/*
 * Hosts one WebView that loads a URL from resources, after starting crash reporting, the Facebook
 * SDK and analytics and sending one screen-view hit. The WebView gets an ObriDorWebViewClient and
 * a UriChromeClient that share the layout container. The chrome client opens script popups as
 * extra WebViews in that container, and the web-view client closes them. loadUrl checks
 * connectivity first, and while offline it shows a dialog whose button retries. A back press
 * closes an open popup first, then steps back through page history, then leaves the activity.
 */
package dk.obridor.charter.presentation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import dk.obridor.charter.R;

import io.fabric.sdk.android.Fabric;

public class CharterSearchActivity extends Activity {

    /**
     * Kept as a field so onBackPressed can reach the current popup WebView.
     */
    private UriChromeClient chromeClient;
    private ViewGroup container;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        FacebookSdk.sdkInitialize(this);
        Tracker t = ((ObriDorApp)getApplication()).getDefaultTracker();
        t.setScreenName("App");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // requestWindowFeature must run before setContentView, or Android throws when the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // The static debugging switch exists only from KitKat onward; only debuggable builds turn it on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        container = findViewById(R.id.activity_main);
        webView = findViewById(R.id.webview);
        webView.getSettings().setUseWideViewPort(false);
        ProgressBar progressBar = findViewById(R.id.progress);
        ObriDorWebViewClient webViewClient = new ObriDorWebViewClient(this, progressBar, container, getString(R.string.host));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        chromeClient = new UriChromeClient(this, container, webViewClient);
        // The web-view client dereferences the chrome client without a null check, so this wiring
        // must happen before the client is attached and any page loads.
        webViewClient.setChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // With both settings on, window.open from page script reaches
        // UriChromeClient.onCreateWindow instead of replacing the current page.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);

        loadUrl();
    }

    /**
     * A null active network means no network at all, and a network that is still connecting counts
     * as online. Each tap on the dialog button calls loadUrl again, so the dialog keeps coming
     * back until a network appears.
     */
    private void loadUrl() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isConnected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.no_connection_header);
            builder.setMessage(R.string.no_connection_body);
            builder.setPositiveButton(R.string.no_connection_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    loadUrl();
                }
            });
            builder.show();
        } else {
            webView.loadUrl(getString(R.string.url));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so each return to the screen is reported.
        AppEventsLogger.activateApp(getApplication());
    }


    @Override
    public void onBackPressed() {

        // A popup takes priority; clearing the shared reference makes the next back press go to
        // the main page's history.
        if(chromeClient.getmWebviewPop() != null){
            WebView view = chromeClient.getmWebviewPop();
            view.setVisibility(View.GONE);
            container.removeView(view);
            chromeClient.setmWebviewPop(null);
        }
        else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Runs CharterSearchActivity under Robolectric and checks its start-up, its offline dialog, how
 * links are routed, how popup windows open and close, and how back presses are handled. Each test
 * starts from the activity set up in start() and reaches the activity's WebView clients through
 * the WebView's shadow. Popups are made through the chrome client's onCreateWindow and are checked
 * by their place in the activity_main container. The shadow named in @Config replaces WebView's
 * static debugging switch so that its value can be asserted.
 */
package dk.obridor.charter.presentation.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import dk.obridor.charter.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CharterSearchActivityTest.DebugSwitchShadow.class)
public class CharterSearchActivityTest {
    /** Records the WebView's static debugging switch, which Robolectric's own shadow ignores. */
    @Implements(WebView.class)
    public static class DebugSwitchShadow extends ShadowWebView {
        /**
         * Stays null until the switch is called, so asserting Boolean.FALSE tells an explicit
         * false call apart from no call.
         */
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /**
     * A link on the app's own site, which the client keeps in the WebView and which, loaded from a
     * popup, closes that popup.
     */
    private static final String SITE_LINK = "https://charter.obridor.example/search";

    private CharterSearchActivity activity;
    private ViewGroup container;
    private WebView webView;
    private ObriDorWebViewClient client;
    private UriChromeClient chromeClient;

    @Before
    public void start() {
        // setupActivity takes the activity through create, start and resume, so the first load and
        // the client setup have already run.
        activity = Robolectric.setupActivity(CharterSearchActivity.class);
        container = activity.findViewById(R.id.activity_main);
        webView = activity.findViewById(R.id.webview);
        // The casts throw ClassCastException if the activity installs clients of other types on
        // this WebView.
        client = (ObriDorWebViewClient) shadowOf(webView).getWebViewClient();
        chromeClient = (UriChromeClient) shadowOf(webView).getWebChromeClient();
    }

    private WebView openPopup() {
        // Builds the message that WebView sends for window.open, with isDialog false and
        // isUserGesture true; onCreateWindow must return true and put into the transport the same
        // popup it keeps as getmWebviewPop.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(chromeClient.onCreateWindow(webView, false, true, message));
        assertSame(chromeClient.getmWebviewPop(), transport.getWebView());
        return transport.getWebView();
    }

    private void assertBrowserOpened(String url) {
        // getNextStartedActivity consumes the intent it returns, so each call checks the next
        // started activity, and the call fails on null when none was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }

    @Test
    public void startLoadsTheSiteAndReports() {
        assertEquals(activity.getString(R.string.url), shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getJavaScriptCanOpenWindowsAutomatically());
        assertTrue(webView.getSettings().supportMultipleWindows());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(Boolean.FALSE, DebugSwitchShadow.debugging);
        // The first GAv4 entry is the hit logged by the stub Tracker's send, whose map text holds
        // the screen name and the tracking id read from the tracker XML.
        String hit = ShadowLog.getLogsForTag("GAv4").get(0).msg;
        assertTrue(hit, hit.contains("&cd=App") && hit.contains("&tid=UA-00000000-1"));
    }

    @Test
    public void offlineDialogRetriesUntilOnline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The online info is saved before it is cleared, so that the retry can later succeed; with
        // no active network the activity must treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The connection check runs at start-up, so the activity is set up again after
        // connectivity changes.
        activity = Robolectric.setupActivity(CharterSearchActivity.class);
        webView = activity.findViewById(R.id.webview);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no_connection_header), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.no_connection_body), shadowOf(dialog).getMessage());
        assertEquals(activity.getString(R.string.no_connection_button),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the click posted, here the retry.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // While still offline, a retry shows a new dialog instead of keeping the old one, and
        // loads nothing.
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(online);
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertEquals(activity.getString(R.string.url), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linksAreRoutedBetweenWebViewAndBrowser() {
        // The site and the Facebook and Google sign-in hosts return false, so the WebView loads
        // them itself and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, SITE_LINK));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://m.facebook.com/login"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://accounts.google.com/signin"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String portal = "https://www.booking-portal.example/offer";
        // Any other link, here a web page, a flight click-through and a mailto, returns true and
        // is handed to an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, portal));
        assertBrowserOpened(portal);
        String flight = "http://partner.booking-portal.example/components/modules/flight_tse/public/flight_v3_click_through?id=1";
        assertTrue(client.shouldOverrideUrlLoading(webView, flight));
        assertBrowserOpened(flight);
        String mail = "mailto:crew@obridor.example";
        assertTrue(client.shouldOverrideUrlLoading(webView, mail));
        assertBrowserOpened(mail);

        // From a popup, a stat_query link also goes to the browser, and the popup is removed and
        // forgotten.
        WebView popup = openPopup();
        String stat = "https://components.booking-portal.example/modules/traveloffer/stat_query.cfm?id=1";
        assertTrue(client.shouldOverrideUrlLoading(popup, stat));
        assertBrowserOpened(stat);
        assertEquals(-1, container.indexOfChild(popup));
        assertNull(chromeClient.getmWebviewPop());
    }

    @Test
    public void signInPopupOpensOverTheSiteAndASiteLinkClosesIt() {
        int views = container.getChildCount();
        WebView popup = openPopup();
        // The popup is added as the container's last child and shares the main WebView's client.
        assertEquals(views + 1, container.getChildCount());
        assertSame(popup, container.getChildAt(views));
        assertSame(client, shadowOf(popup).getWebViewClient());

        // A site link still returns false when loaded from the popup, yet the popup is closed.
        assertFalse(client.shouldOverrideUrlLoading(popup, SITE_LINK));
        assertEquals(views, container.getChildCount());
        assertNull(chromeClient.getmWebviewPop());
    }

    @Test
    public void finishedPagesHideProgressAndOAuthPopups() {
        client.onPageFinished(webView, SITE_LINK);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // A finished OAuth page, whether Google's or Facebook's, removes the popup it loaded in.
        WebView google = openPopup();
        client.onPageFinished(google, "https://accounts.google.com/o/oauth2/auth?x=1");
        assertEquals(-1, container.indexOfChild(google));
        WebView facebook = openPopup();
        client.onPageFinished(facebook, "https://m.facebook.com/v2.6/dialog/oauth/read?x=1");
        assertEquals(-1, container.indexOfChild(facebook));
    }

    @Test
    public void backClosesPopupThenGoesBackThenFinishes() {
        WebView popup = openPopup();
        // Two history entries make canGoBack true; with a popup open, the first back press closes
        // it and calls goBack zero times.
        shadowOf(webView).pushEntryToHistory(activity.getString(R.string.url));
        shadowOf(webView).pushEntryToHistory(SITE_LINK);
        activity.onBackPressed();
        assertEquals(-1, container.indexOfChild(popup));
        assertNull(chromeClient.getmWebviewPop());
        assertEquals(0, shadowOf(webView).getGoBackInvocations());

        activity.onBackPressed();
        // goBack moves the history from index 1 to index 0, so canGoBack turns false and the third
        // press finishes the activity.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationSharesOneTracker() {
        ObriDorApp app = (ObriDorApp) activity.getApplication();
        // getDefaultTracker must return the same Tracker on each call.
        assertSame(app.getDefaultTracker(), app.getDefaultTracker());
    }
}

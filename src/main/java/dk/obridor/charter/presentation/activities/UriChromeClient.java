/*
 * Serves script-opened windows by creating a new WebView that is added last to the shared
 * container at full size, and keeps one such popup at a time. The popup reuses the main
 * WebViewClient, so its links follow the same routing and that client can close it through
 * setmWebviewPop(null). onCreateWindow hands the new view back through the WebViewTransport
 * carried in the message and sends it; returning true tells the WebView that the window was
 * created.
 */
package dk.obridor.charter.presentation.activities;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

class UriChromeClient extends WebChromeClient {

    private Context context;
    private ViewGroup container;

    /**
     * The current popup, or null; the activity's back handling and the web-view client both read
     * and clear it.
     */
    private WebView mWebviewPop;
    private WebViewClient webViewClient;

    public UriChromeClient(Context context, ViewGroup container, WebViewClient client) {
        this.context = context;
        this.webViewClient = client;
        this.container = container;
    }

    public WebView getmWebviewPop(){
        return this.mWebviewPop;
    }

    public void setmWebviewPop(WebView webView){
        this.mWebviewPop = webView;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // An earlier popup is hidden and removed from the container before the reference is replaced.
        if (mWebviewPop != null) {
            mWebviewPop.setVisibility(View.GONE);
            container.removeView(mWebviewPop);
        }
        mWebviewPop = new WebView(context);

        mWebviewPop.getSettings().setDomStorageEnabled(true);
        mWebviewPop.getSettings().setJavaScriptEnabled(true);

        mWebviewPop.setVerticalScrollBarEnabled(false);
        mWebviewPop.setHorizontalScrollBarEnabled(false);
        mWebviewPop.setWebViewClient(webViewClient);

        mWebviewPop.getSettings().setJavaScriptEnabled(true);
        mWebviewPop.getSettings().setSavePassword(false);
        mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        container.addView(mWebviewPop);
        // The message's obj carries the transport, and sendToTarget completes the page's
        // window.open with the new view.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(mWebviewPop);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        // A page closing its own window only logs here. The popup goes away only through a back
        // press or the web-view client's routing.
        Log.d("onCloseWindow", "called");
    }
}

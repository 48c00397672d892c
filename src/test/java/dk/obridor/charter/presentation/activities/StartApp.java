package dk.obridor.charter.presentation.activities;

import android.app.AlertDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dk.obridor.charter.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows. Run by
 * mvn test -Dtest=StartApp; surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        CharterSearchActivity activity = Robolectric.setupActivity(CharterSearchActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println(shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        } else {
            WebView webView = activity.findViewById(R.id.webview);
            System.out.println("WebView loaded " + shadowOf(webView).getLastLoadedUrl());
        }
    }
}

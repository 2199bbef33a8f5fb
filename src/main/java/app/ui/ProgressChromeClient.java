/*
 * Mirrors page load progress into the Openit progress bar and loading label, and removes the label
 * from the root layout once progress reaches 100.
 */
package app.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    final Openit activity;

    ProgressChromeClient(Openit activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        activity.loadingView.setText("已加载" + newProgress + "%");
        if (newProgress == 100) {
            activity.rootLayout.removeView(activity.loadingView);
        }
    }
}

/*
 * Runs on whichever thread `IconLoader` posted it to, which is that of `viewer.uiHandler`. It sets
 * the chosen icon resource and the title text on one row.
 */
package app.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class IconUpdater implements Runnable {
    private final TextView label;
    private final String text;
    final IconLoader parent;
    private final ImageView icon;
    private final int resId;

    IconUpdater(IconLoader parent, ImageView icon, int resId,
                TextView label, String text) {
        this.parent = parent;
        this.icon = icon;
        this.resId = resId;
        this.label = label;
        this.text = text;
    }

    @Override
    public final void run() {
        icon.setImageResource(resId);
        label.setText(text);
    }
}

/*
 * Holds a BaseActivity reference but does no work: its background step returns null, and it adds
 * no other callbacks.
 */
package app.ui;

import android.os.AsyncTask;

final class PlaceholderTask extends AsyncTask
{
    final BaseActivity activity;
    
	protected final Object doInBackground(Object...values) {
        return null;
    }

    private PlaceholderTask(BaseActivity activity)
    {
        this.activity = activity;
    }

    PlaceholderTask(BaseActivity activity, byte unused)
    {
        this(activity);
    }
}

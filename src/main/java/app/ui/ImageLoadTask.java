/*
 * Loads a full-size image for DisplayImage off the UI thread, then shows it fitted to the screen.
 * doInBackground reads the image URL and message id from the activity's intent and returns the
 * loaded bitmap. onPostExecute hides the percentage placeholder, sets the bitmap, attaches the
 * touch listener and applies the fitted matrix.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;

final class ImageLoadTask extends AsyncTask
{
    final DisplayImage image;

    protected final Object doInBackground(Object... values)
    {
        Intent intent = image.getIntent();
        image.imageUrl = intent.getStringExtra("bigimgurl");
        image.msgId = intent.getStringExtra("msgid");

        return image.loadBitmap(image.imageUrl, image.msgId);
    }

    protected final void onPostExecute(Object object)
    {
        Bitmap bitmap = (Bitmap)object;
        super.onPostExecute(bitmap);
        // Hides the placeholder that showed the download percentage.
        DisplayImage.defaultImageView.setVisibility(View.GONE);
        image.picImageView.setImageBitmap(bitmap);
        image.picImageView.setOnTouchListener(image);
        // Display metrics must be filled before fitImageToBounds runs, because the fitting follows
        // straight after.
        image.displayMetrics = new DisplayMetrics();
        image.getWindowManager().getDefaultDisplay().getMetrics(image.displayMetrics);
        image.fitImageToBounds();
        image.picImageView.setImageMatrix(image.matrix);
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    private ImageLoadTask(DisplayImage displayImage)
    {
        this.image = displayImage;
    }

    ImageLoadTask(DisplayImage displayImage, byte unused)
    {
        this(displayImage);
    }
}

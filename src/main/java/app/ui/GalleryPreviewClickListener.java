/*
 * Shows a tapped gallery image as the large preview. It stores the image's content Uri and grid
 * position on the activity, decodes the image at reduced size, and puts the same bitmap into both
 * the drag view and the image switcher.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.FileNotFoundException;

final class GalleryPreviewClickListener implements AdapterView.OnItemClickListener {
    final PicSelectSentor activity;

    private GalleryPreviewClickListener(PicSelectSentor activity) {
        this.activity = activity;
    }

    GalleryPreviewClickListener(PicSelectSentor activity, byte unused) {
        this(activity);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The item id is used as the MediaStore image id; id 57 gives the external images Uri with
        // 57 appended as a path segment.
        activity.imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves width and height, so a 4000x3000 photo decodes at 2000x1500, a
        // quarter of the pixels.
        options.inSampleSize = 2;
        activity.startPosition = position;
        try {
            Bitmap image = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(activity.imageUri), null, options);
            activity.dragView.setImageBitmap(image);
            activity.imageSwitcher.setImageDrawable(new BitmapDrawable(image));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}

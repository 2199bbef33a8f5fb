/*
 * Binds one cell of the upload grid from a MediaStore cursor. Column 0 holds the image id, which
 * is used to fetch the micro thumbnail through the activity's resolver. The state icon reflects
 * the upload state stored for the cursor row in PicSelectSentor.dragPositions. UploadResultHandler
 * changes those states and calls notifyDataSetChanged, which makes the grid bind its cells again.
 */
package app.ui;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore.Images.Thumbnails;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class ThumbnailViewBinder implements SimpleCursorAdapter.ViewBinder {
    final PicSelectSentor activity;

    private ThumbnailViewBinder(PicSelectSentor activity) {
        this.activity = activity;
    }

    @Override
    public final boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        RelativeLayout layout = (RelativeLayout) view;
        if (columnIndex == 0) {
            long id = cursor.getLong(columnIndex);
            ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
            ImageView stateView = (ImageView) layout.findViewById(R.id.ivState);
            int pos = cursor.getPosition();
            // States are keyed by cursor position. State 1 shows trans_waiting with the rotation;
            // states 2 and 3 clear the rotation and show trans_ok or trans_failed. State 0 leaves
            // the icon's image and visibility unchanged.
            if (PicSelectSentor.dragPositions.size() > 0) {
                if (PicSelectSentor.dragPositions.get(pos) != 0) {
                    if (PicSelectSentor.dragPositions.get(pos) == 1) {
                        stateView.setImageResource(R.drawable.trans_waiting);
                        stateView.startAnimation(activity.rotateAnimation);
                    } else if (PicSelectSentor.dragPositions.get(pos) == 2) {
                        stateView.clearAnimation();
                        stateView.setImageResource(R.drawable.trans_ok);
                    } else if (PicSelectSentor.dragPositions.get(pos) == 3) {
                        stateView.clearAnimation();
                        stateView.setImageResource(R.drawable.trans_failed);
                    }
                    stateView.setVisibility(View.VISIBLE);
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the thumbnail without any downscaling.
            options.inSampleSize = 1;
            Bitmap thumb = Thumbnails.getThumbnail(activity.resolver, id,
                    Thumbnails.MICRO_KIND, options);
            imageView.setImageBitmap(thumb);
            imageView.setBackgroundResource(activity.galleryStyle);
            return true;
        }
        return false;
    }

    ThumbnailViewBinder(PicSelectSentor activity, byte unused) {
        this(activity);
    }
}

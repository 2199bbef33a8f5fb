/*
 * Binds APK browser rows through SimpleAdapter, then reads the path shown in each row's Filepath
 * text view and swaps in the package icon from DeviceUtils.getApkIcon when one is found. Image
 * values that arrive as strings are decoded as bitmap file paths.
 */
package app.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mivator.tools.DeviceUtils;

import java.util.List;
import java.util.Map;

public class ApkBrowserAdapter extends SimpleAdapter {
	private Context context;

	public ApkBrowserAdapter(Context context,
			List<? extends Map<String, ?>> data, String[] from, int[] to) {
		super(context, data, R.layout.files_item, from, to);
		this.context = context;
	}

	public static String thumbnailTitle = "Apk Thumbnails";

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);

		ImageView imageView = (ImageView) view.findViewById(R.id.fileicon);

		TextView pathview = (TextView) view.findViewById(R.id.Filepath);
		// The path is read back from the text view that super.getView has just bound, so the
		// Filepath column must stay in the from/to mapping; a null drawable leaves the icon
		// SimpleAdapter already set.
		String path = pathview.getText().toString();
		Drawable drawable = DeviceUtils.getApkIcon(context, path);
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
		return view;
	}

	@Override
	public void setViewImage(ImageView v, String value) {

		// SimpleAdapter routes string image values here; the value is treated as a file path and
		// decoded at full size with no sampling.
		v.setImageBitmap(BitmapFactory.decodeFile(value));
	}

}

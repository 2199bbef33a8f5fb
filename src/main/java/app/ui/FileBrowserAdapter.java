/*
 * Binds file rows from a list of maps to the files_item layout through SimpleAdapter, and changes
 * only how image cells are filled.
 */
package app.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class FileBrowserAdapter extends SimpleAdapter{
	
	public static String thumbnailFolder = "Thumbnails";
	
	public FileBrowserAdapter(Context context,
			List<? extends Map<String, ?>> data, String[] from, int[] to) {
		super(context, data, R.layout.files_item, from, to);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	
	@Override
	public void setViewImage(ImageView v, String value) {
		// The string value is read as a file path and decoded in full on each bind; decodeFile
		// returns null when the file can't be decoded, which leaves the cell without a bitmap.
		v.setImageBitmap(BitmapFactory.decodeFile(value));
	}
}

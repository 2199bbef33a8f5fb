package com.mivator.bluetooth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The devices found by BlueListActivity. Each entry is the remote name (BLUETOOTH_NAME_HEAD +
 * username) + BLUETOOTH_NAME_ADDRESS_SPLITTER + address; a row shows only the username.
 */
final class DeviceListAdapter extends BaseAdapter {

	private final BlueListActivity activity;

	DeviceListAdapter(BlueListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.deviceslist.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.deviceslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which the cast below relies on.
			convertView = LayoutInflater.from(activity).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		// split reads the splitter as a regular expression; element 0 is the remote name, whose
		// head is then removed.
		String name = activity.deviceslist.get(position).split(
				BlueListActivity.BLUETOOTH_NAME_ADDRESS_SPLITTER)[0];
		((TextView) convertView).setText(name.replace(
				BlueListActivity.BLUETOOTH_NAME_HEAD, ""));
		return convertView;
	}
}

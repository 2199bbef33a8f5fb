package com.mivator.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.ui.R;

/**
 * What MenuWindow and ActionMenu share: a popup holding one row per entry. Built with an
 * application context, so it takes nothing from an activity theme; the anchor gives the window.
 */
class MenuPopup implements View.OnClickListener {
	final PopupWindow window;
	private final Context context;
	private final LinearLayout itemsLayout;
	private final int rowLayout;
	private final List<ListItem> items = new ArrayList<ListItem>();
	MenuSelectionListener listener;

	MenuPopup(Context context, int orientation, int rowLayout) {
		this.context = context;
		this.rowLayout = rowLayout;
		itemsLayout = new LinearLayout(context);
		// 0 puts the entries side by side, 1 one under another (LinearLayout's own values)
		itemsLayout.setOrientation(orientation);
		window = new PopupWindow(itemsLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// With a background a touch outside the popup or Back closes it
		window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.menu_bg)));
		window.setOutsideTouchable(true);
	}

	public void addItem(ListItem item) {
		// The entry shares this list, so it also sees entries added after it.
		item.menuItems = items;
		View row = LayoutInflater.from(context).inflate(rowLayout, itemsLayout, false);
		((ImageView) row.findViewById(R.id.menu_icon)).setImageDrawable(item.getIcon());
		((TextView) row.findViewById(R.id.menu_title)).setText(item.getTitle());
		// A row layout without menu_arrow shows no trailing icon.
		ImageView arrow = (ImageView) row.findViewById(R.id.menu_arrow);
		if (arrow != null) {
			arrow.setImageDrawable(item.getTrailingIcon());
		}
		// The row keeps its position, which the tap hands to the listener
		row.setTag(Integer.valueOf(items.size()));
		row.setOnClickListener(this);
		// The tag was taken from size before this add, so it equals the entry's index. Entries are
		// never removed here, so it stays valid.
		items.add(item);
		itemsLayout.addView(row);
	}

	/**
	 * A tap closes the popup, then tells the listener the entry, its position and its action id.
	 * A tap before a listener is set only closes it.
	 */
	@Override
	public void onClick(View row) {
		int pos = ((Integer) row.getTag()).intValue();
		// Closing first leaves the popup shut even if the listener throws.
		window.dismiss();
		if (listener != null) {
			ListItem item = items.get(pos);
			listener.onItemSelected(item, pos, item.getActionId());
		}
	}
}

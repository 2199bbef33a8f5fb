package com.mivator.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The popup menu of the contact screens: a list of MenuEntry rows shown under an anchor view.
 * Tapping a row closes the popup and then tells the selection listener.
 */
public class QuickAction {

	private final Context context;
	private final LinearLayout rows;
	private final PopupWindow window;
	// x and y offset of the popup from the anchor's lower left corner
	private final int[] offsets;
	private int count;
	private MenuSelectionListener selectionListener;
	private DismissListener dismissListener;

	/**
	 * orientation HORIZONTAL lays the entries out in a row, any other value in a column.
	 */
	public QuickAction(Context context, int orientation) {
		// Zero offsets put the popup right below the anchor's lower left corner.
		this(context, orientation, new int[] { 0, 0 });
	}

	/**
	 * A column of entries, moved from the anchor by offsets[0] and offsets[1] pixels.
	 */
	public QuickAction(Context context, int[] offsets) {
		this(context, LinearLayout.VERTICAL, offsets);
	}

	private QuickAction(Context context, int orientation, int[] offsets) {
		this.context = context;
		// Kept, not copied, so changing the array moves later showAt calls.
		this.offsets = offsets;
		rows = new LinearLayout(context);
		// Any value other than HORIZONTAL becomes VERTICAL.
		rows.setOrientation(orientation == LinearLayout.HORIZONTAL ? LinearLayout.HORIZONTAL
				: LinearLayout.VERTICAL);
		rows.setBackgroundColor(Color.WHITE);
		window = new PopupWindow(rows, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a tap outside or the Back key close the popup.
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
		// The listener field is read at close time, so a listener set after showAt still hears it.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	public void addItem(final MenuEntry entry) {
		// Counts from 0 in add order and matches the row's child index.
		final int position = count++;
		// 12dp in pixels, e.g. density 2.0 gives 24.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		TextView row = new TextView(context);
		row.setText(entry.title);
		// Scaled pixels, so the text follows the user's font size.
		row.setTextSize(16);
		row.setTextColor(Color.BLACK);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setCompoundDrawablePadding(pad);
		row.setCompoundDrawablesWithIntrinsicBounds(entry.icon, null, entry.arrow, null);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (selectionListener != null) {
					selectionListener.onMenuItemSelected(QuickAction.this, position,
							entry.actionId);
				}
			}
		});
		// In a column each row spans the popup width, so the whole line takes taps. In a row each
		// one keeps its text width.
		rows.addView(row, new LinearLayout.LayoutParams(
				rows.getOrientation() == LinearLayout.VERTICAL ? ViewGroup.LayoutParams.MATCH_PARENT
						: ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void showAt(View anchor) {
		window.showAsDropDown(anchor, offsets[0], offsets[1]);
	}

	public void setSelectionListener(MenuSelectionListener listener) {
		this.selectionListener = listener;
	}

	public void setDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}
}

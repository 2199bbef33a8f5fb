/*
 * Opens the Edit screen for a tapped contact row. It reads the six values back from the row's text
 * views, which MainList's SimpleAdapter bound from the friend maps. It passes them as string
 * extras under the keys Edit reads, and MainList finishes so that Edit replaces it.
 */
package com.mivator.friend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mivator.tools.AutoResizeTextView;

import app.ui.R;

final class FriendItemClickListener implements AdapterView.OnItemClickListener{
	FriendItemClickListener(final MainList mainList){
		this.mainList = mainList;
	}
	final MainList mainList;
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View v, final int pos , final long id ){
		// The id, fid and platform come from the row's views rather than from the adapter data, so
		// the row layout has to keep these view ids.
		final TextView localId = (TextView)v.findViewById(R.id.fri_id);
		final AutoResizeTextView name = (AutoResizeTextView)v.findViewById(R.id.fri_name);
		final AutoResizeTextView code = (AutoResizeTextView)v.findViewById(R.id.fri_code);
		final TextView number = (TextView)v.findViewById(R.id.fri_number);
		final TextView fid = (TextView)v.findViewById(R.id.fri_fid);
		final TextView platform = (TextView)v.findViewById(R.id.fri_plantfrom);
		
		Intent intent = new Intent(mainList.context,Edit.class);
		intent.putExtra("c_id", localId.getText().toString());
		// Edit reads them with getStringExtra, so they go out as String.
		intent.putExtra("c_name", name.getText().toString());
		intent.putExtra("c_domain", code.getText().toString());
		intent.putExtra("c_number", number.getText().toString());
		intent.putExtra("c_plantfrom", platform.getText().toString());
		intent.putExtra("c_fid", fid.getText().toString());
		mainList.startActivity(intent);
		mainList.finish();
		mainList.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		
	}
	
}

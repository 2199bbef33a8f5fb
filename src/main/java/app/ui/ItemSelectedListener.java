package app.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Marks the selected row in light orange and clears the previous mark, so only one row is
 * highlighted.
 */
final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
  final BaseActivity activity;
  // The row highlighted last, cleared when another row is selected.
  private View selectedView;
  
  ItemSelectedListener(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }
  
  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    if (selectedView != null) {
      // Resource 0 removes the background.
      selectedView.setBackgroundResource(0);
    }
    view.setBackgroundResource(R.color.light_orange);
    selectedView = view;
  }
  
  @Override
  public final void onNothingSelected(AdapterView<?> parent) {}
}

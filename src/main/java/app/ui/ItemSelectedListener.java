package app.ui;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
  final BaseActivity activity;
  
  ItemSelectedListener(BaseActivity baseActivity) {
    this.activity = baseActivity;
  }
  
  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    view.setBackgroundResource(R.color.light_orange);
  }
  
  @Override
  public final void onNothingSelected(AdapterView<?> parent) {}
}

package app.ui;

import android.view.View;

/**
 * Forward's search button; the keyword is read from the field at click time.
 */
final class SearchClickListener implements View.OnClickListener {
  final Forward forward;

  SearchClickListener(Forward forward) {
    this.forward = forward;
  }

  @Override
  public final void onClick(View view) {
    // An empty keyword shows both lists whole again.
    Forward.startSearch(forward, forward.searchText.getText().toString());
  }
}

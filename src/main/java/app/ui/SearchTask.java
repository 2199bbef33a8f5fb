package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reloads both friend lists filtered by the keyword on Forward's executor; the lists are swapped
 * in on the UI thread, so a row tapped meanwhile still matches the list shown.
 */
final class SearchTask implements Runnable {
  final Forward forward;
  private final String keyword;

  SearchTask(Forward forward, String keyword) {
    this.forward = forward;
    this.keyword = keyword;
  }

  @Override
  public final void run() {
    // Both loads run off the UI thread; the locals are final so the posted runnable can capture
    // them.
    final ArrayList<HashMap<String, String>> mobFriends = FriendsLoadTask.loadMobFriends(forward, keyword);
    final ArrayList<HashMap<String, String>> sudiFriends = FriendsLoadTask.loadSudiFriends(forward, keyword);
    // Both fields change in one posted runnable, so the lists are never shown half-updated.
    forward.handler.post(new Runnable() {
      @Override
      public void run() {
        forward.mobFriends = mobFriends;
        forward.sudiFriends = sudiFriends;
        Forward.showMobFriends(forward);
        Forward.showSudiFriends(forward);
      }
    });
  }
}

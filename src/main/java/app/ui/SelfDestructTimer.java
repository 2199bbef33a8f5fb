package app.ui;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mivator.tools.MessageStore;

/**
 * Counts down a self-destructing message once per second, then deletes it from the store and drops
 * the row from the list.
 */
final class SelfDestructTimer extends CountDownTimer {
    final MainListAdapter adapter;
    private final TextView timerText;
    private final String cacheKey;
    private final View animatedView;
    private final View tagView;

    SelfDestructTimer(MainListAdapter adapter, long totalMillis, TextView timerText,
                      String cacheKey, View animatedView, View tagView) {
        super(totalMillis, 1000L);
        this.adapter = adapter;
        this.timerText = timerText;
        this.cacheKey = cacheKey;
        this.animatedView = animatedView;
        this.tagView = tagView;
    }

    @Override
    public final void onFinish() {
        MessageStore.getInstance(adapter.context);
        // The stored copy is deleted before the row is removed, so the message cannot come back
        // after the list reloads.
        MessageStore.deleteMessage(cacheKey);
        animatedView.setAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.disappear));
        tagView.setTag(null);
        // Removes the row of this message, looked up by its id: the index captured at creation
        // no longer points at it once an earlier row has gone, and the row may be gone already.
        for (int i = 0; i < adapter.items.size(); i++) {
            if (cacheKey.equals(adapter.items.get(i).msgId)) {
                adapter.items.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Shows whole seconds, truncated: 4999 ms left displays as 4.
        timerText.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("秒后自动销毁 ").toString());
    }
}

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
    private final int itemIndex;

    SelfDestructTimer(MainListAdapter adapter, long totalMillis, TextView timerText,
                      String cacheKey, View animatedView, View tagView, int itemIndex) {
        super(totalMillis, 1000L);
        this.adapter = adapter;
        this.timerText = timerText;
        this.cacheKey = cacheKey;
        this.animatedView = animatedView;
        this.tagView = tagView;
        this.itemIndex = itemIndex;
    }

    @Override
    public final void onFinish() {
        MessageStore.getInstance(adapter.context);
        // The stored copy is deleted before the row is removed, so the message cannot come back
        // after the list reloads.
        MessageStore.deleteMessage(cacheKey);
        animatedView.setAnimation(AnimationUtils.loadAnimation(adapter.context, R.anim.disappear));
        tagView.setTag(null);
        // Removes by the index captured at creation; if earlier rows were removed first, this
        // index may point at a different row.
        adapter.items.remove(itemIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Shows whole seconds, truncated: 4999 ms left displays as 4.
        timerText.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000)).append("秒后自动销毁 ").toString());
    }
}

/*
 * Handles one message per finished upload. It decrements PicSelectSentor.taskCount, then shows the
 * remaining count, or at zero hides the progress bar. Next it stores the message's state for its
 * "pos" cell in dragPositions and refreshes the grid. A cell whose state is 0, or a message
 * without "state", leaves the grid unchanged.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

final class UploadResultHandler extends Handler {
    WeakReference<PicSelectSentor> activityRef;

    UploadResultHandler(PicSelectSentor activity) {
        activityRef = new WeakReference<PicSelectSentor>(activity);
    }

    @Override
    public final void handleMessage(Message msg) {
        PicSelectSentor.taskCount--;
        if (PicSelectSentor.taskCount > 0) {
            PicSelectSentor.countText.setText("剩余" + PicSelectSentor.taskCount + "个任务");
        } else {
            PicSelectSentor.progressBar.setVisibility(View.GONE);
            PicSelectSentor.countText.setText("上传完毕");
        }
        Bundle msgData = msg.getData();
        int pos = msgData.getInt("pos");
        if (PicSelectSentor.dragPositions.get(pos) > 0 && msgData.containsKey("state")) {
            PicSelectSentor.dragPositions.put(pos, msgData.getInt("state"));
            PicSelectSentor.gridAdapter.notifyDataSetChanged();
        }
    }
}

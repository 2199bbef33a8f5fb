/*
 * Confirm button handler that hands the screen's key back to the caller under the "result" extra
 * with RESULT_OK, then closes the screen. The key may be null when none was given or it was
 * rejected.
 */
package com.mivator.external;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final getFileList activity;
    private final String key;
    
    ConfirmClickListener(getFileList activity, String key) {
        this.activity = activity;
        this.key = key;
    }
    
    @Override
    public final void onClick(View v) {
        Intent i = new Intent();
        i.putExtra("result", key);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}

package app.ui;

import android.view.View;

import com.mivator.model.MessageRecord;

/**
 * Holder stored as a view tag so a row can be mapped back to its anchor and index.
 */
final class ViewTag {
    View anchor;
    int index;
    // The record the row was built for.
    MessageRecord record;
}

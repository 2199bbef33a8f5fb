/*
 * Opens `SingleMessageView` for the tapped row. The row's `FileMessage` record is passed as the
 * `messagebean` extra. The list position indexes `fileList` directly.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mivator.model.FileMessage;

final class FilesItemClickListener implements AdapterView.OnItemClickListener {
    private final FilesViewer fileViewer;

    FilesItemClickListener(FilesViewer fileViewer) {
        this.fileViewer = fileViewer;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        Intent intent = new Intent(fileViewer.getApplicationContext(),
                SingleMessageView.class);
        intent.putExtra("messagebean", ((FileMessage) fileViewer.fileList
                .get(position)).record);
        fileViewer.startActivity(intent);
    }
}

/*
 * Finishes the text editor without setting a result, so the caller receives the default canceled
 * result.
 */
package app.ui;

import android.view.View;

final class TextEditorCloseListener implements View.OnClickListener {
  final TextEditor editor;

  TextEditorCloseListener(TextEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void onClick(View view) {
    editor.finish();
  }
}

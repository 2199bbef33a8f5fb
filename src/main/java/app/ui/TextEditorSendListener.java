/*
 * Saves the editor's text to a new file under the app's text folder and returns the file's path to
 * the caller as a RESULT_OK extra.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mivator.tools.BitmapTools;
import com.mivator.tools.DeviceUtils;

final class TextEditorSendListener implements View.OnClickListener {
  final TextEditor editor;

  TextEditorSendListener(TextEditor editor) {
    this.editor = editor;
  }

  @Override
  public final void onClick(View view) {
    // Empty text shows a toast and leaves the editor open.
    if (editor.textInput.getText().length() == 0) {
      DeviceUtils.showToast("\u8bf7\u6dfb\u52a0\u9700\u8981\u53d1\u9001\u7684\u6587\u5b57\u5185\u5bb9", editor);
    } else {
      String textDir = BaseActivity.appBasePath + "/text";
      String text = editor.textInput.getText().toString();
      // The file name is the current time in milliseconds plus .txt; getBytes uses the platform
      // default charset.
      String fileName = System.currentTimeMillis() + ".txt";
      BitmapTools.writeFile(text.getBytes(), textDir, fileName);
      Intent resultIntent = new Intent();
      resultIntent.putExtra("filePath", textDir + "/" + fileName);
      editor.setResult(Activity.RESULT_OK, resultIntent);
      editor.finish();
    }
  }
}

package app.ui;

import android.view.View;

/**
 * 列表项操作监听接口
 */
public interface ItemActionListener {

    /**
     * 列表项操作回调
     */
    void onFileAction(View view, String filePath, String fileName, int position, View anchor);
}

/*
 * Runs an ImageUploadTask for one file path. AsyncTask.execute requires the main thread, and any
 * exception from starting the task is only printed.
 */
package app.ui;

final class UploadRunnable implements Runnable {
    final PicSelectSentor activity;
    private final String url;

    UploadRunnable(PicSelectSentor activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            (new ImageUploadTask(activity, (byte)0)).execute(new String[] { url });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

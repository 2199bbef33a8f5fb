/*
 * Scans one path in the media scanner. The constructor connects, the connected callback scans the
 * path, and the completion callback disconnects, so each instance serves a single scan.
 */
package com.mivator.tools;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanHelper
implements MediaScannerConnection.MediaScannerConnectionClient
{
private final String path;
private MediaScannerConnection scanner;

MediaScanHelper(Context context, String path)
{
  this.path = path;
  this.scanner = new MediaScannerConnection(context, this);
  this.scanner.connect();
}

@Override
public final void onMediaScannerConnected()
{
  this.scanner.scanFile(this.path, null);
}

@Override
public final void onScanCompleted(String scannedPath, Uri uri)
{
  this.scanner.disconnect();
}
}

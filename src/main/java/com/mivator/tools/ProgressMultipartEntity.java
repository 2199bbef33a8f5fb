package com.mivator.tools;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports the bytes written so far to its listener while it is sent.
 */
public class ProgressMultipartEntity extends MultipartEntity {
	private final ProgressListener listener;

	public ProgressMultipartEntity(ProgressListener listener) {
		// Part headers in UTF-8, so a file named in Chinese keeps its name (strict mode writes
		// them in ASCII and turns it into "??").
		super(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A new wrapper per call, so a resent entity counts from 0 again.
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Written straight to out. FilterOutputStream's own version would pass each byte
				// through write(int) and count it twice.
				out.write(b, off, len);
				transferred += len;
				// Called on every write, so listener must not be null.
				listener.onProgress(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.onProgress(transferred);
			}
		});
	}
}

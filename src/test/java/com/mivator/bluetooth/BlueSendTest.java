package com.mivator.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.*;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import app.ui.*;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BlueSendTest {
	static final String ADDR = "AA:BB:CC:DD:EE:FF";
	/**
	 * Frames are compared by exact colour value.
	 */
	static final int GREEN = Color.rgb(0x2E, 0x9E, 0x44), RED = Color.rgb(0xD3, 0x2F, 0x2F);

	static byte[] picture(String dir, String name, int size) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		byte[] data = new byte[size];
		// Seeded by size, so the files' contents differ as their sizes do.
		new Random(size).nextBytes(data);
		Files.write(new File(folder, name).toPath(), data);
		return data;
	}

	static int find(AdapterView<?> view, String pathEnd) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			// Folders list PictureFolder entries, the grid and strip PictureItem; both match by
			// path ending.
			if ((item instanceof PictureItem ? ((PictureItem) item).path : ((PictureFolder) item).folderPath).endsWith(pathEnd)) {
				return i;
			}
		}
		throw new AssertionError("no entry " + pathEnd);
	}

	static void tap(AdapterView<?> view, String pathEnd) {
		BluePath.tapRow(view, find(view, pathEnd));
	}

	/** The frame of a picture in the strip under the preview: green sent, red failed. */
	static int frame(AdapterView<?> strip, String pathEnd) {
		// A fresh view; a frame that is not a ColorDrawable fails the cast.
		return ((ColorDrawable) strip.getAdapter().getView(find(strip, pathEnd), null, strip).getBackground()).getColor();
	}

	static void swipeUp(View view) {
		long t = SystemClock.uptimeMillis();
		// Up 200 px within 200 ms, drifting 10 px sideways.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 110, 200, 0));
		Phone.pass(0);
	}

	/** Alice's phone takes the next connection to its serial port service and reads what comes. */
	static DataInputStream aliceReads(BluetoothSocket socket, View preview) throws Exception {
		// A pipe holds 1024 bytes by default, so the reader must run before the swipe, or a
		// 3000-byte write would block.
		PipedInputStream alice = new PipedInputStream();
		shadowOf(socket).setOutputStream(new PipedOutputStream(alice));
		FutureTask<byte[]> read = new FutureTask<byte[]>(alice::readAllBytes);
		new Thread(read).start();
		swipeUp(preview);
		// readAllBytes ends when the app closes its side; 20 seconds bound the wait.
		return new DataInputStream(new ByteArrayInputStream(read.get(20, TimeUnit.SECONDS)));
	}

	@Test
	public void swipedPicturesGoToThePairedPhoneAndAFailedOneIsMarked() throws Exception {
		Phone.boot();
		byte[] first = picture("DCIM/Camera", "p1.jpg", 3000);
		picture("DCIM/Camera", "p2.jpg", 500);
		picture("Pictures/Screens", "s1.jpg", 800);
		BlueMainActivity main = BluePath.openMainWithPairedPhone(ADDR);
		assertEquals("alice", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
		BluetoothSocket toAlice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDR)
				.createRfcommSocketToServiceRecord(MBluetoothManager.SPP_UUID);
		AdapterView<?> folders = (AdapterView<?>) main.findViewById(R.id.lvPictureFile);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.gridPicture);
		AdapterView<?> strip = (AdapterView<?>) main.findViewById(R.id.hlv);
		View preview = main.findViewById(R.id.iv);
		TextView taskNum = (TextView) main.findViewById(R.id.tvTaskNum);

		Phone.waitFor("the picture folders", () -> folders.getAdapter() != null);
		tap(folders, "DCIM/Camera");
		// Two of the three pictures are in DCIM/Camera.
		assertEquals(2, grid.getAdapter().getCount());
		tap(grid, "p1.jpg");
		DataInputStream in = aliceReads(toAlice, preview);
		// The picture is counted as soon as it is queued.
		assertEquals("1", taskNum.getText().toString());
		assertEquals(1, in.read());
		assertEquals("p1.jpg", in.readUTF());
		assertEquals(3000, in.readInt());
		assertArrayEquals(first, in.readNBytes(3000));
		// -1: the app closes the connection after one picture.
		assertEquals(-1, in.read());
		Phone.waitFor("p1 marked sent", () -> frame(strip, "p1.jpg") == GREEN);
		swipeUp(preview);
		assertEquals("a picture sent is not queued again", "1", taskNum.getText().toString());

		// alice has gone (her end is closed): the next picture, picked in the strip, fails
		PipedInputStream gone = new PipedInputStream();
		shadowOf(toAlice).setOutputStream(new PipedOutputStream(gone));
		// With the reading end closed, writes to the pipe throw IOException, as a phone gone away
		// would.
		gone.close();
		tap(strip, "p2.jpg");
		swipeUp(preview);
		Phone.waitFor("the failure", () -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
		Phone.waitFor("p2 marked failed", () -> frame(strip, "p2.jpg") == RED);

		// back in range: the first picture of another folder goes too
		main.findViewById(R.id.btnBack).performClick();
		main.findViewById(R.id.btnBack).performClick();
		tap(folders, "Pictures/Screens");
		tap(grid, "s1.jpg");
		in = aliceReads(toAlice, preview);
		assertEquals(1, in.read());
		assertEquals("s1.jpg", in.readUTF());
		Phone.waitFor("s1 marked sent", () -> frame(strip, "s1.jpg") == GREEN);
	}
}

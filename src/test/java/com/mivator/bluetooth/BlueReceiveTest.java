package com.mivator.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.AdapterView;

import java.io.*;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import app.ui.*;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BlueReceiveTest {
	/** Alice's phone connects to our serial port service and sends a picture as the app does. */
	static void incoming(BlueMainActivity main, String name, int length, byte[] data) throws Exception {
		// A connection from alice's address to the app's server socket; what is written here is
		// what the app reads.
		try (DataOutputStream out = new DataOutputStream(shadowOf(shadowOf(main.bluetoothManager.serverSocket)
				.deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BlueSendTest.ADDR))).getInputStreamFeeder())) {
			// One byte 1, the name as writeUTF (2-byte length, then the text), a 4-byte length,
			// then the bytes: the same frame BlueSendTest reads.
			out.write(1);
			out.writeUTF(name);
			out.writeInt(length);
			// data may be shorter than length; closing the stream then cuts the transfer off.
			out.write(data);
		}
	}

	@Test
	public void incomingPictureIsSavedAndShownUnderReceived() throws Exception {
		BlueMainActivity main = BluePath.openMainWithPairedPhone(BlueSendTest.ADDR);
		byte[] data = new byte[3000];
		// Seed 1 gives the same bytes on every run.
		new java.util.Random(1).nextBytes(data);
		// a transfer cut off leaves nothing behind, and the next one still comes in
		incoming(main, "cut.jpg", 3000, new byte[100]);
		incoming(main, "r1.jpg", 3000, data);

		AdapterView<?> strip = (AdapterView<?>) main.findViewById(R.id.hlvReceive);
		// Count 1: only r1 arrives, the cut transfer adds nothing.
		Phone.waitFor("the received strip", () -> strip.getAdapter() != null && strip.getAdapter().getCount() == 1);
		File saved = new File(BaseActivity.appBasePath, "r1.jpg");
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		assertEquals(saved.getAbsolutePath(), ((PictureItem) strip.getAdapter().getItem(0)).path);
		assertFalse(new File(BaseActivity.appBasePath, "cut.jpg").exists());

		main.findViewById(R.id.btnAccept).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.relReceive).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.relSend).getVisibility());
	}
}

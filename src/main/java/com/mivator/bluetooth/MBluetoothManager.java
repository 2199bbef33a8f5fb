package com.mivator.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import app.ui.BaseActivity;

/**
 * The Bluetooth side of BlueMainActivity: an RFCOMM (SPP) server that receives pictures into
 * BaseActivity.appBasePath, the client socket for sending, and the adapter's on/off state, all
 * reported to a BluetoothEventListener.
 */
public class MBluetoothManager {

	/**
	 * The standard Serial Port Profile UUID; the server record and the sending socket must use the
	 * same one.
	 */
	static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final String SERVICE_NAME = "mivator_bluetooth";

	private final Context context;
	private final BluetoothEventListener listener;
	private final BluetoothAdapter adapter;
	BluetoothServerSocket serverSocket;
	private Thread serverThread;
	// the connection a picture is being received on
	private volatile BluetoothSocket receiveSocket;

	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
					BluetoothAdapter.ERROR);
			if (state == BluetoothAdapter.STATE_ON) {
				listener.onBluetoothOn();
			} else if (state == BluetoothAdapter.STATE_OFF) {
				listener.onBluetoothOff();
			}
		}
	};

	MBluetoothManager(Context context, BluetoothEventListener listener) {
		this.context = context;
		this.listener = listener;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}

	boolean isEnabled() {
		return adapter.isEnabled();
	}

	/**
	 * Starts listening for pictures, unless the server already runs.
	 */
	void initServer() throws IOException {
		// A live thread means a socket is already listening, so no second listen on the same UUID
		// is made.
		if (serverThread != null && serverThread.isAlive()) {
			return;
		}
		serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME,
				SPP_UUID);
		serverThread = new ServerThread(serverSocket);
		serverThread.start();
	}

	/**
	 * An unconnected socket to the device's SPP service (the caller connects), or null.
	 */
	BluetoothSocket connectBySPPUUID(BluetoothDevice device) {
		// A running discovery slows the connection down.
		adapter.cancelDiscovery();
		try {
			return device.createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	void registerBluetooth() {
		context.registerReceiver(stateReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
		// Bluetooth may have been turned on while the screen was paused (the enable request of
		// BlueMainActivity.onStart), when no receiver listened.
		if (adapter.isEnabled()) {
			listener.onBluetoothOn();
		}
	}

	void unregisterBluetooth() {
		context.unregisterReceiver(stateReceiver);
	}

	/**
	 * Drops the connection a picture is being received on.
	 */
	void closeReceiveSocket() {
		// Read once into a local, since the server thread may set the field to null meanwhile.
		BluetoothSocket socket = receiveSocket;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Stops listening; the interrupt also wakes an accept that closing does not.
	 */
	void destroyServer() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			serverSocket = null;
		}
		if (serverThread != null) {
			serverThread.interrupt();
			serverThread = null;
		}
	}

	/**
	 * Reads one picture as BlueMainActivity.sendPicture writes it: the byte 1, the file name
	 * (writeUTF), the length in 4 bytes (ByteUtils.intToBytes, big-endian), then the content.
	 */
	private String receive(BluetoothSocket socket) throws IOException {
		DataInputStream dis = new DataInputStream(new BufferedInputStream(
				socket.getInputStream()));
		// read() gives -1 at end of stream, so an empty connection is rejected here too.
		if (dis.read() != 1) {
			throw new IOException("not a picture");
		}
		// Only the last path part is kept, so the file lands directly in appBasePath; one with
		// that name is overwritten.
		String name = new File(dis.readUTF()).getName();
		int length = dis.readInt();

		File dir = new File(BaseActivity.appBasePath);
		dir.mkdirs();
		File file = new File(dir, name);
		FileOutputStream fos = new FileOutputStream(file);
		boolean complete = false;
		try {
			byte[] buffer = new byte[1024];
			int received = 0;
			int lastPercent = -1;
			// A length of 0 or less skips the loop and leaves an empty file.
			while (received < length) {
				// Reading no more than length - received leaves any bytes past the picture in the
				// stream.
				int read = dis.read(buffer, 0,
						Math.min(buffer.length, length - received));
				if (read == -1) {
					throw new EOFException();
				}
				fos.write(buffer, 0, read);
				received += read;
				// Counted in long: 30,000,000 received bytes × 100 is 3,000,000,000, past the int
				// limit.
				int percent = (int) (received * 100L / length);
				// Only changes are reported, so at most 101 progress calls per picture.
				if (percent != lastPercent) {
					lastPercent = percent;
					listener.onReceiveProgress(percent);
				}
			}
			complete = true;
		} finally {
			fos.close();
			if (!complete) {
				file.delete();
			}
		}
		return file.getAbsolutePath();
	}

	private final class ServerThread extends Thread {
		private final BluetoothServerSocket server;

		ServerThread(BluetoothServerSocket server) {
			this.server = server;
		}

		@Override
		public void run() {
			while (!isInterrupted()) {
				BluetoothSocket socket;
				try {
					socket = server.accept();
				} catch (IOException e) {
					// closed, interrupted, or Bluetooth went off
					break;
				}
				// Published so closeReceiveSocket, on another thread, can break this transfer.
				receiveSocket = socket;
				String path = null;
				try {
					path = receive(socket);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						socket.close();
					} catch (IOException e) {
					}
					receiveSocket = null;
				}
				// Called after the socket is closed, with null on failure; the loop then waits for
				// the next connection.
				listener.onReceiveEnd(path);
			}
		}
	}
}

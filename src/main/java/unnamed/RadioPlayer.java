/*
 * Streams internet radio. A download thread first fetches and parses a channel directory, then an
 * advert image, and then marks the engine ready. Playing a URL starts three threads: a producer
 * reads the HTTP or raw-socket stream into frame-aligned chunks, a consumer turns chunks into
 * SoundPlayer objects, and a player thread starts those players back to back on a wall-clock
 * schedule. Work passes through bufferQueue and playerQueue, and started players wait in
 * closeQueue to be released. The running latch gates every loop, and stopping clears it and then
 * waits for the producer, consumer and player in that order.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class RadioPlayer implements PlayerListener {
	private static final int EVT_LOG = 0;
	private static final int EVT_STARTED = 1;
	private static final int EVT_STOPPED = 2;
	private static final int EVT_READY = 3;
	private static final int EVT_CONNECTING = 4;
	private static final int EVT_ERROR = 5;

	// download() modes and openConnection() methods
	private static final int MODE_PLAY = 0;
	private static final int MODE_LOAD = 1;
	private static final int MODE_AD = 2;

	/**
	 * Filled by HttpUtil.splitUrl. Index 1 is the host, index 2 the port (an empty port becomes
	 * "80") and index 3 the path placed in the socket request line.
	 */
	private String[] urlParts = null;
	private Hashtable headers = null;
	private String streamUrl = null;
	public Image adImage = null;
	private int mode = 0;

	public int volume = 50;
	private MediaQueue bufferQueue = new MediaQueue("buffer");
	private MediaQueue playerQueue = new MediaQueue("player");
	private MediaQueue closeQueue = new MediaQueue("ply2close");
	private int bitrate = 0;
	private int bytesPerSecond;
	/**
	 * A value of -1 means no icy-metaint header was seen, so the stream is read unwrapped.
	 */
	private int icyMetaInterval = -1;
	/**
	 * bufferedBytes counts the bytes in the chunk being filled, and unplayedBytes estimates what
	 * is left of the chunk now playing. Both feed totalBuffered.
	 */
	private int bufferedBytes = 0;
	private int unplayedBytes = 0;
	private ResponseData directory = new ResponseData();

	public Listener listener = null;

	/**
	 * running gates all worker loops, and stopRequested stays set from resetFlags until shutdown
	 * finishes, so playSelected refuses to start in between. Each done latch is released by its
	 * own worker when it exits.
	 */
	private Latch running = new Latch(false);
	private Latch stopRequested = new Latch(false);
	private Latch producerDone = new Latch(false);
	private Latch consumerDone = new Latch(false);
	private Latch playerDone = new Latch(false);

	public boolean ready = false;

	public final void stop() {
		stopAll();
	}

	public final ResponseData getDirectory() {
		if (!ready) {
			throw new RuntimeException("VR engine not initialized");
		}

		return directory;
	}

	public final void reload() {
		startWorker(MODE_LOAD);
	}

	public final void playSelected() {
		if (!running.isOpen() && !stopRequested.isOpen()) {
			Link link = directory.getSelectedSubItem();

			if (link != null) {
				play(link.url);
			}
		}
	}

	/**
	 * A player that reached end of media is wrapped and queued for closing.
	 */
	public final void playerUpdate(Player player, String event, Object data) {
		DebugLog.tagThread("S");

		if (END_OF_MEDIA.equals(event)) {
			closeQueue.add(new SoundPlayer(player));
		}

		logState("ev=" + event + " " + data);
	}

	public final void selectChannel(int index) {
		if (directory.selectItem(index)) {
			stopAll();
			playSelected();
		}
	}

	public final void select(int group, int channel) {
		if (directory.select(group, channel)) {
			stopAll();
			playSelected();
		}
	}

	public final void setVolume(int level) {
		logMessage("volume: " + level);
		this.volume = level;
		SoundPlayer current;

		// The stored level applies to players started later, and the player at the head of
		// closeQueue is adjusted at once.
		if (running.isOpen() && (current = (SoundPlayer)closeQueue.peek()) != null) {
			current.setVolume(level);
		}
	}

	public final void stopAll() {
		// Does nothing unless playback is running. Otherwise shutdown runs on the calling thread
		// and blocks until all three workers have finished.
		if (running.isOpen()) {
			resetFlags();
			shutdown();
		}
	}

	private void consume() {
		DebugLog.tagThread("C");
		AudioChunk chunk;

		// A null taken from bufferQueue is the stop signal that shutdown posts.
		while (running.isOpen() && (chunk = (AudioChunk)bufferQueue.take()) != null) {
			try {
				playerQueue.put(new SoundPlayer(this, chunk, bitrate, volume));
				logState("created player");
			} catch (Exception e) {
				// A failure to build a player ends the whole session through stopAfterError.
				handleError("creating player", e);
			}
		}

		logMessage("consumer thread ended");
		Latch.release(consumerDone);
	}

	private void startWorker(int mode) {
		DebugLog.tagThread("UI");
		// mode is shared with the download thread, which reads it and later advances it from LOAD
		// to AD.
		this.mode = mode;
		Thread thread = new Thread() {
			public final void run() {
				download();
			}
		};
		thread.start();
	}

	private void handleError(String message, Exception e) {
		reportError(message, e);
		stopAfterError();
	}

	private static void closeQuietly(StreamConnection socket, HttpConnection httpConnection, InputStream input, OutputStream output) {
		if (input != null) {
			try {
				input.close();
			} catch (Exception e) {}
		}

		if (output != null) {
			try {
				output.close();
			} catch (Exception e) {}
		}

		if (socket != null) {
			try {
				socket.close();
			} catch(Exception e) {}
		}

		if (httpConnection != null) {
			try {
				httpConnection.close();
			} catch(Exception e) {}
		}
	}

	private void parseUrl(String url) {
		urlParts = HttpUtil.splitUrl(url);

		if ("".equals(urlParts[2])) {
			urlParts[2] = "80";
		}
	}

	private void download() {
		DebugLog.tagThread("D");

		// A reload makes at most two passes. LOAD fetches the directory and AD fetches the advert
		// image, then the engine is marked ready and EVT_READY is sent. A LOAD failure returns
		// without the ready event, while an AD failure still marks the engine ready.
		while (true) {
			switch (mode) {
				case MODE_LOAD:
					streamUrl = "http://www.stream.example/vradio/vrj/vr.xml";
					break;

				case MODE_AD:
					streamUrl = directory.adUrl;
					break;
			}

			try {
				parseUrl(streamUrl);
				logMessage("opening HTTP for " + streamUrl);
				HttpConnection connection = (HttpConnection)Connector.open(streamUrl);
				int response = connection.getResponseCode();

				// A non-200 response skips parsing but still moves on to the next stage.
				if (response == HttpConnection.HTTP_OK) {
					InputStream stream = connection.openInputStream();

					switch (mode) {
						case MODE_LOAD:
							parseDirectory(stream);
							break;

						case MODE_AD:
							adImage = Image.createImage(stream);
							break;
					}

					stream.close();
				}

				logMessage("file download thread ended");
			} catch (Exception e) {
				reportError("file download thread", e);

				if (mode == MODE_LOAD) {
					return;
				}
			}

			switch (mode) {
				case MODE_LOAD:
					mode = MODE_AD;
					continue;

				case MODE_AD:
					ready = true;

					if (listener != null) {
						listener.onEvent(this, EVT_READY, null);
					}

					return;
			}
		}
	}

	private void readIcyHeaders() {
		// icy-br is given in kbit/s, so "128" gives a bitrate of 128000 and 16000 bytes per
		// second. Without the header, 32000 and 4096 are used.
		String br = (String)headers.get("icy-br");

		if (br != null) {
			bitrate = Integer.parseInt(br) * 1000;
			bytesPerSecond = bitrate / 8;
		} else {
			bitrate = 32000;
			bytesPerSecond = 4096;
		}

		String metaInt = (String)headers.get("icy-metaint");

		if (metaInt != null) {
			icyMetaInterval = Integer.parseInt(metaInt);
		}
	}

	private void connect() {
		DebugLog.tagThread("N");
		parseUrl(streamUrl);
		openConnection(MODE_PLAY);
	}

	private void produce(InputStream stream) {
		long now;
		long then = System.currentTimeMillis();
		int bufSize = 16 * bytesPerSecond; //64K for 32000bps
		// The growth cap is 90 seconds of audio, limited to 512 KB. At 16000 bytes per second that
		// is min(1440000, 524288) = 524288.
		int maxSize = Math.min(90 * bytesPerSecond, 512 * 1024);
		// Holds the bytes after the last whole frame so they start the next buffer.
		byte[] leftover = new byte[bytesPerSecond];
		int leftoverLen = 0;
		boolean bitrateSet = false;

		while (running.isOpen()) {
			byte[] buffer = new byte[bufSize];

			//copy leftover from last frame if any
			if (leftoverLen > 0) {
				System.arraycopy(leftover, 0, buffer, 0, leftoverLen);
			}

			int bytesToRead = bufSize - leftoverLen;
			bufferedBytes = leftoverLen;

			while (running.isOpen() && bytesToRead != 0) {
				try {
					// Reads at most one second of audio per call. EOF becomes an IOException so it
					// takes the same path as other errors, and handleError clears running, which
					// ends both loops.
					int read = stream.read(buffer, bufSize - bytesToRead, Math.min(bytesPerSecond, bytesToRead));

					if (read == -1) {
						throw new IOException("EOF reached");
					}

					bytesToRead -= read;
					bufferedBytes += read;
				} catch (Exception e) {
					handleError("reading buffer", e);
				}
			}

			if (!running.isOpen()) {
				break;
			}

			// size is taken as the count of leading bytes that form whole frames. Only those bytes
			// go into the chunk, and the tail is carried over.
			Mp3Frame info = Mp3Frame.parse(buffer);
			int bufferSize = info.size;
			leftoverLen = bufSize - bufferSize;
			System.arraycopy(buffer, bufferSize, leftover, 0, leftoverLen);

			// The bitrate comes from the first parsed frame only and overrides the icy-br value.
			if (!bitrateSet) {
				if (bitrate != info.bitrate) {
					bitrate = info.bitrate;
					bytesPerSecond = bitrate / 8;
				}

				bitrateSet = true;
			}

			now = System.currentTimeMillis();
			// Adding 1 avoids dividing by zero. For example, 65536 bytes in 2047+1 ms gives
			// 65536*8*1000/2048 = 256000 bps.
			long delta = now - then + 1;
			long bps = bufferSize * 8L * 1000L / delta;
			then = now; //save for the next measurement
			logMessage("buf=" + bufferSize + " t=" + delta + " bps=" + bps);
			logMessage("mp3=" + info.toString());
			bufferQueue.put(new AudioChunk(buffer, bufferSize));
			bufferedBytes = 0;
			int total = totalBuffered();
			// The buffer grows toward three quarters of everything buffered, queued or playing,
			// never shrinks and never exceeds maxSize. For example, a total of 120000 moves a
			// 65536 buffer to 90000.
			int newSize = Math.min(maxSize, 3 * total / 4);

			if (newSize > bufSize) {
				bufSize = newSize;
			}

			logState("created buffer (tot=" + total + ")");
		}

		// Chunks still queued are dropped once the producer stops.
		bufferQueue.clear();
		logMessage("producer thread ended");
		Latch.release(producerDone);
	}

	private void parseDirectory(InputStream stream) {
		XmlParser parser = new XmlParser(directory);

		try {
			parser.parse(stream);
		} catch (Exception e) {
			reportError("parsing", e);
		}
	}

	/**
	 * Port 80 uses HttpConnection, and any other port uses a raw socket with a hand-written
	 * HTTP/1.1 request. A 302 with a location header replaces streamUrl and loops. Otherwise the
	 * body is consumed here, and in MODE_PLAY produce blocks this thread until playback stops.
	 */
	private void openConnection(int method) {
		StreamConnection socket = null;
		InputStream stream = null;
		OutputStream output = null;
		HttpConnection httpConnection = null;

		try {
			boolean repeat = false;

			do {
				boolean redirect = false;
				String location;

				if ("80".equals(urlParts[2])) { //use HttpConnection
					logMessage("opening " + streamUrl);
					httpConnection = (HttpConnection)Connector.open(streamUrl);
					int responseCode = httpConnection.getResponseCode();
					HttpUtil.checkResponse(responseCode);
					location = httpConnection.getHeaderField("location");
					redirect = responseCode == 302 && location != null;
					headers = HttpUtil.readHeaders(httpConnection);
					logMessage("headers: " + headers);
					logMessage("response: " + responseCode);
					stream = httpConnection.openInputStream();
				} else { //use StreamConnection with manual redirects
					//open socket connection to the host
					String uri = "socket://" + urlParts[1] + ":" + urlParts[2];
					logMessage("opening " + uri);
					socket = (StreamConnection)Connector.open(uri);
					output = socket.openOutputStream();
					//send request
					String request =
						"GET /" + urlParts[3] + " HTTP/1.1\r\n" +
						"Host: " + urlParts[1] + "\r\n" +
						"User-Agent: vrj/0.2\r\n";

					// Icy-MetaData: 1 asks the server for in-stream metadata, whose spacing comes
					// back in icy-metaint.
					request += "Icy-MetaData: 1\r\n\r\n\r\n";
					logMessage("request: " + request);
					output.write(request.getBytes());
					output.flush();
					//read response headers
					stream = socket.openInputStream();
					Vector response = HttpUtil.readResponseLine(stream);
					headers = HttpUtil.readHeaders(stream);
					logMessage("headers: " + headers);
					logMessage("response: " + response);
					String responseCode = (String)response.elementAt(1);
					HttpUtil.checkStatus(responseCode);
					location = (String)headers.get("location");
					redirect = responseCode.equals("302") && location != null;
				}

				if (redirect) {
					streamUrl = location;
					parseUrl(streamUrl);
				} else {
					switch (method) {
						case MODE_PLAY:
							readIcyHeaders();

							if (icyMetaInterval != -1) {
								stream = new IcyInputStream(listener, stream, icyMetaInterval);
							}

							produce(stream);
							break;

						case MODE_LOAD:
							parseDirectory(stream);
							break;
					}
				}

				// Each attempt's connection is closed before a redirect is followed.
				closeQuietly(socket, httpConnection, stream, output);
				repeat = redirect;
			} while (repeat);
		} catch (Exception e) {
			handleError("http session", e);
			closeQuietly(socket, httpConnection, stream, output);
			// Released here for failures outside produce, which otherwise releases it, so that
			// shutdown's wait on it can finish.
			Latch.release(producerDone);
		}
	}

	private void logMessage(String message) {
		// Each line goes to the listener as EVT_LOG and also to standard error.
		String s = DebugLog.formatLine(message);

		if (listener != null) {
			listener.onEvent(this, EVT_LOG, s);
		}

		System.err.println(s);
	}

	private void reportError(String message, Exception e) {
		e.printStackTrace();
		String error = message + ": " + e.toString() + " (" + e.getMessage() + ")";

		if (listener != null) {
			listener.onEvent(this, EVT_ERROR, error);
		}
	}

	private void logState(String message) {
		StringBuffer sb = new StringBuffer();
		sb.append(message);
		sb.append(", b=" + bufferQueue.length());
		sb.append(", p=" + playerQueue.length());
		sb.append(", d=" + closeQueue.length());
		logMessage(sb.toString());
	}

	private void play(String url) { //play stream (may be called from separate thread)
		DebugLog.tagThread("UI");
		// running is set before the threads start so their loops run. The queues are cleared so
		// nothing from an earlier session is played.
		running.setOpen(true);
		listener.onEvent(this, EVT_CONNECTING, null);
		bufferedBytes = 0;
		unplayedBytes = 0;
		bufferQueue.clear();
		playerQueue.clear();
		closeQueue.clear();
		icyMetaInterval = -1;
		streamUrl = url;
		Thread producerThread = new Thread() {
			public final void run() {
				try {
					connect();
				} catch (Exception e) {
					reportError("producer thread", e);
				}
			}
		};
		producerThread.start();
		//<--- connect() producer
		Thread consumerThread = new Thread() {
			public final void run() {
				try {
					consume();
				} catch (Exception e) {
					reportError("consumer thread", e);
				}
			}
		};
		consumerThread.start();
		Thread playerThread = new Thread() {
			public final void run() {
				try {
					playback();
				} catch (Exception e) {
					reportError("player thread", e);
				}
			}
		};
		playerThread.start();
	}

	private void playback() {
		DebugLog.tagThread("P");
		long start = -1;
		SoundPlayer player;

		try {
			// The six-second head start lets the producer and consumer fill the queues before the
			// first player starts.
			Thread.sleep(6 * 1000);
		} catch (Exception e) {}

		while (running.isOpen() && (player = (SoundPlayer)playerQueue.take()) != null) {
			unplayedBytes = player.size;

			if (!running.isOpen()) { //release and quit
				player.close();
				break;
			}

			// start is the wall-clock time at which the current chunk should end. Each player adds
			// its duration, so chunks are scheduled back to back rather than from when each one
			// actually starts.
			if (start == -1) {
				start = System.currentTimeMillis();
			}

			start += player.durationMs;

			try {
				player.start(); //real 'start' point for media time
				player.setVolume(volume);
				listener.onEvent(this, EVT_STARTED, null);
				logState("started player");
				closeQueue.put(player);
			} catch (Exception e) {
				handleError("starting player", e);
			}

			long remaining;

			// Sleeps in steps of at most one second until less than 20 ms remain, so the next
			// player starts close to the end of this one. For example, 2500 ms left sleeps 1000,
			// then 1000, then 500.
			while (running.isOpen() && (remaining = Math.min(1000L, start - System.currentTimeMillis())) >= 20L) {
				try {
					Thread.sleep(remaining);
				} catch (Exception e) {}

				// Each sleep removes the bytes it covers. For example, 1000 ms at 16000 bytes per
				// second takes off 16000.
				unplayedBytes = (int)(unplayedBytes - remaining * bytesPerSecond / 1000L);
			}
		}

		logMessage("player thread ended");
		Latch.release(playerDone);
	}

	private void stopAfterError() { //stop playback in a separate thread after an error
		resetFlags();
		// shutdown runs on a new thread because the caller may be one of the workers it waits for.
		Thread thread = new Thread() {
			public final void run() {
				shutdown();
			}
		};
		thread.start();
	}

	private void resetFlags() { //reset flags
		// The done latches are closed before the workers see running cleared, so each await blocks
		// until its worker releases it.
		producerDone.setOpen(false);
		consumerDone.setOpen(false);
		playerDone.setOpen(false);
		running.setOpen(false);
		stopRequested.setOpen(true);
	}

	/**
	 * The producer must stop first so no chunk follows the null sentinel. Each null put wakes a
	 * take blocked in the consumer or player, and anything left in the queues is closed
	 * afterwards.
	 */
	private void shutdown() {
		//wait for producer to exit
		Latch.await(producerDone);
		//signal consumer to exit and wait
		bufferQueue.put(null);
		Latch.await(consumerDone);
		bufferQueue.clear();
		//signal player thread to exit
		playerQueue.put(null);
		//wait for player exit
		Latch.await(playerDone);
		SoundPlayer player;

		//close remaining releasable players in the release queue
		while ((player = (SoundPlayer)playerQueue.poll()) != null) {
			player.close();
		}

		while ((player = (SoundPlayer)closeQueue.poll()) != null) {
			player.close();
		}

		stopRequested.setOpen(false);
		running.setOpen(false);
		listener.onEvent(this, EVT_STOPPED, null);
	}

	private int totalBuffered() {
		return bufferedBytes + bufferQueue.size() + playerQueue.size() + unplayedBytes;
	}
}

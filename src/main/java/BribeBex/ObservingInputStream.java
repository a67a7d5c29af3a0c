package BribeBex;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a stream and reports every byte read to an optional observer under a fixed key, without
 * altering the data returned to the caller.
 */
class ObservingInputStream extends InputStream {
	
	private String streamKey = "";
	private StreamObserver sink = null;
	private InputStream source = null;
	private boolean closeSource = true;
	/**
	 * Reused buffer for single-byte reads, so one instance must not be read from two threads at
	 * once.
	 */
	private byte[] singleByte = new byte[1];

	public ObservingInputStream(InputStream input, StreamObserver sink, String streamKey) {
	 this(input, sink, streamKey, null, true);
	}

	public ObservingInputStream(InputStream input, StreamObserver eventDispatcher, String streamKey, String startingEvent, boolean closeInput) {
	 this.source = input;
	 this.sink = eventDispatcher;
	 // A null key is stored as an empty string so the observer never receives null.
	 if (streamKey == null) streamKey = "";
	 this.streamKey = streamKey;
	 this.closeSource = closeInput;

	 // if the caller provided a starting event then pass it along
	 if ((sink != null) && (startingEvent != null) && (startingEvent.length() > 0)) {
		 sink.onStart(this.streamKey, startingEvent);
	 }
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	@Override
	public int available() throws IOException {
		return this.source.available();
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException {
		int b = this.source.read();
		if (b != -1) {
			// read() returns 0..255 or -1; the mask keeps the stored byte matching the returned
			// value.
			this.singleByte[0] = (byte) (b & 0xFF);

			// if the caller supplied a sink then pass the data along
			if (this.sink != null) {
				this.sink.onData(streamKey, this.singleByte, 0, 1);
			}
		}
		return b;
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int bytesRead = this.source.read(b, off, len);
		
		// if no error and if the caller supplied a sink then pass the data along
		if ((bytesRead > 0) && (this.sink != null)) {
			this.sink.onData(streamKey, b, off, bytesRead);
		}

		return bytesRead;
	}

	/*
	 * (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	@Override
	public void close() throws IOException {
		// only close the source stream if the caller asked us to,
		// or if the source is another observer, which then decides about its own source
		if ((this.closeSource) || (this.source instanceof ObservingInputStream)) {
			try {
				this.source.close();
			} catch (IOException x) {	}
		}
	}
}

package BribeBex;

import java.io.ByteArrayOutputStream;

/**
 * A PacketWriter over a growing byte array.
 */
class ByteArrayPacketWriter extends PacketWriter {
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	@Override
	public void writeByte(int b) {
		bytes.write(b);
	}

	@Override
	public void write(byte[] data) {
		bytes.write(data, 0, data.length);
	}

	@Override
	public byte[] toByteArray() {
		// This returns a copy of the bytes written so far; later writes do not change it.
		return bytes.toByteArray();
	}
}

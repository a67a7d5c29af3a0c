package BribeBex;

import java.nio.charset.StandardCharsets;

/**
 * The Redis Cluster hash slot of a key: CRC16 (XMODEM) of the key, or of its {hash tag}, mod 16384.
 */
final class SlotCalculator {
	private SlotCalculator() {
	}

	/** The slot of the key, or -1 when there is no key. */
	public static int getSlot(String key) {
		if (key == null) return -1;
		int open = key.indexOf('{');
		if (open >= 0) {
			int close = key.indexOf('}', open + 1);
			if (close > open + 1) key = key.substring(open + 1, close);
		}
		int crc = 0;
		for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
			crc ^= (b & 0xff) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return (crc & 0xffff) % 16384;
	}
}

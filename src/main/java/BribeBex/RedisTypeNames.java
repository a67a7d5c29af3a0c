package BribeBex;

/**
 * The names of the Redis key type codes (see RedisValues.parse), for messages.
 */
final class RedisTypeNames {
	private RedisTypeNames() {
	}

	public static String nameOf(int type) {
		switch (type) {
		case 1: return "String";
		case 2: return "Hash";
		case 3: return "List";
		case 4: return "Set";
		case 5: return "ZSet";
		case 7: return "ReJSON-RL";
		// 0xff, and any code without a name here such as 6, reads as None.
		default: return "None";
		}
	}
}

package BribeBex;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns reply values into text.
 */
final class ReplyUtil {
	private ReplyUtil() {
	}

	/** Status, bulk and integer replies as text, error replies as their message, nil as null. */
	public static String asString(Object reply) {
		if (reply == null) return null;
		if (reply instanceof RedisError) return ((RedisError) reply).getMessage();
		// Status and bulk replies arrive as Strings and integers as Longs, so toString covers them
		// all.
		return reply.toString();
	}

	/**
	 * The reply with integers as text and arrays as ArrayLists of the same; an error reply throws.
	 */
	public static Object toText(Object reply) throws DriverException {
		// An error anywhere inside an array throws, so no partial list is returned.
		if (reply instanceof RedisError) throw ((RedisError) reply).toException();
		if (reply instanceof List) {
			ArrayList<Object> items = new ArrayList<Object>();
			for (Object item : (List<?>) reply) items.add(toText(item));
			return items;
		}
		// Strings and null pass through. Example: [1, "a"] becomes ["1", "a"].
		return reply instanceof Long ? reply.toString() : reply;
	}

	/** The elements of an array reply, or the reply itself as one element (none for nil). */
	public static ArrayList<Object> toList(Object reply) throws DriverException {
		Object text = toText(reply);
		if (text instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<Object> items = (ArrayList<Object>) text;
			return items;
		}
		ArrayList<Object> items = new ArrayList<Object>();
		// Nil gives an empty list; a single value gives a list of one.
		if (text != null) items.add(text);
		return items;
	}
}

package BribeBex;

import java.util.LinkedHashMap;

/**
 * The fields of one published event, by name, in the order they were put.
 */
public class EventData extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}

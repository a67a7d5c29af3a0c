package BribeBex;

/** One value read by key and field. */
public class ValueEntry {
}

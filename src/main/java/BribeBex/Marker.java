package BribeBex;

/**
 * Marker interface.
 */
public interface Marker {
}

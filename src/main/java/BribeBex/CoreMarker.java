package BribeBex;

/**
 * Marker interface extending ValueSource2.
 */
public interface CoreMarker extends ValueSource2{
}

package BribeBex;

/** The base type of a component's listeners, such as UncompressListener. */
public interface ComponentListener {
}

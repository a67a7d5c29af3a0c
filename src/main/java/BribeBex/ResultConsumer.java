package BribeBex;

/**
 * The type of the objects results are handed to; ResultSink narrows it.
 */
public interface ResultConsumer {
}

/*
 * Marker interface that adds no members to ResultConsumer.
 */
package BribeBex;

public interface ResultSink extends ResultConsumer {
}

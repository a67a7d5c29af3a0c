package BribeBex;

/** A message to the Redis server that can be marked as buffered. */
public interface RedisMessage extends Message {
    /**
     * The flag can be set both ways, so a message can be unmarked again.
     */
    void setBuffered(boolean buffered);
}

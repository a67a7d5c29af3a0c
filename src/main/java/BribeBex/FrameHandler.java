package BribeBex;

/** Handles protocol frames; ReadOnlyFrameHandler is one kind. */
public interface FrameHandler {
}

/*
 * Subtype of FrameHandler that declares no methods of its own.
 */
package BribeBex;

public interface ReadOnlyFrameHandler extends FrameHandler {
}

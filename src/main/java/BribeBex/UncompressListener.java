/*
 * Subtype of ComponentListener that declares no methods of its own.
 */
package BribeBex;

public interface UncompressListener extends ComponentListener {
}

/*
 * Declares no members of its own; it only extends OptionSet.
 */
package BribeBex;

public interface ConnectionOptions extends OptionSet {
}

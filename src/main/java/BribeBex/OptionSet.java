package BribeBex;

/** A set of options; ConnectionOptions is one. */
public interface OptionSet {
}

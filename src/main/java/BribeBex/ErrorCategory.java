package BribeBex;

/** The part of the driver an error comes from. */
public enum ErrorCategory {
    /**
     * ErrorFactory2 uses these names as source codes, so renaming one changes them.
     */
    CORE, SQL, STMT
}

package BribeBex;

/**
 * The outcome of an access rule for a user.
 */
public enum RuleResult {
    /**
     * Only this value grants a role in Role.isGranted.
     */
    YES,
    NO
}

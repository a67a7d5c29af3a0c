package BribeBex;

/**
 * Decides whether an access rule admits a user.
 */
public interface RuleEvaluator {
    /**
     * Only YES admits the user; Role.isGranted treats anything else as refusal.
     */
    RuleResult evaluate(UserInfo user) throws Exception;
}

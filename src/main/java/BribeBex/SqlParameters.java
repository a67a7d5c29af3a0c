package BribeBex;

/**
 * The parameter values of one batch entry (RedisFilterBatch).
 */
public class SqlParameters extends ParameterContext {
}

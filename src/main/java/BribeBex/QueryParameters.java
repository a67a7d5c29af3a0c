package BribeBex;

/**
 * The parameter values a query command runs with (RedisDataConnection).
 */
public class QueryParameters extends SqlParameters {
}

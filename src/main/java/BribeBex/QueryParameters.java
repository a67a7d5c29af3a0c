package BribeBex;

/**
 * The parameter values a query command runs with (RedisConnection3).
 */
public class QueryParameters extends SqlParameters {
}

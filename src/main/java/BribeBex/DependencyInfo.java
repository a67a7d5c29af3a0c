package BribeBex;

/**
 * A query an INSERT or UPDATE depends on, such as the SELECT of INSERT ... SELECT. The Redis
 * write builders accept any.
 */
class DependencyInfo {
}

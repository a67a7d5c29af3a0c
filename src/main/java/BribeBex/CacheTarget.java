package BribeBex;

/**
 * A database that cached data can be kept in: the data-access adapters and SQL databases of the
 * cache targets implement it.
 */
public interface CacheTarget {
}

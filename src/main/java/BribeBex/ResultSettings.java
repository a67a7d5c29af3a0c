package BribeBex;

/**
 * The settings a result held in a DataBundle was produced with.
 */
public interface ResultSettings
{
}

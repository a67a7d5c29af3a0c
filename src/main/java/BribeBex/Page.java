package BribeBex;

/** A page of rows that a PageSource hands to its consumer. */
public interface Page {
}

package BribeBex;

import java.util.Hashtable;

/**
 * Named counters a reply buffer collects while a reply is read.
 */
public class StatsCollector extends Hashtable<String, Long> {
    /**
     * Being a Hashtable, it is synchronized and rejects null keys and values.
     */
    public StatsCollector() {
    }
}

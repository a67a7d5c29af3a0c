package BribeBex;

import java.util.UUID;

/**
 * A command registered for caching: its cache id, the user of its connection, whether caching is
 * on for it, and the memory its cached data takes.
 */
public class CacheEntry {
    public String cacheId;
    public String user;
    public boolean enabled = true;
    public long allocatedBytes = 0;
    private final BaseCommand command;

    public CacheEntry(BaseCommand command, ConnectionInfo connection) {
        this.command = command;
        // Each new entry gets a fresh random id; copy overwrites it, so a copy shares the
        // original's id.
        this.cacheId = UUID.randomUUID().toString();
        this.user = connection == null ? null : connection.user;
    }

    public BaseCommand getCommand() {
        return this.command;
    }

    /** A copy with the same id, user, state and size, for the same command. */
    public CacheEntry copy() {
        // The null connection leaves user null here; the lines below then replace the new id and
        // user with this entry's.
        CacheEntry copy = new CacheEntry(this.command, null);
        copy.cacheId = this.cacheId;
        copy.user = this.user;
        copy.enabled = this.enabled;
        copy.allocatedBytes = this.allocatedBytes;
        return copy;
    }
}

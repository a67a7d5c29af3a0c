package BribeBex;

/** Where an ArchiveExtractor keeps what it extracts. */
public interface ArchiveStore {
}

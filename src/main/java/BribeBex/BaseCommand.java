package BribeBex;

/**
 * A command the driver runs; the cache registry keeps commands by identity. Shared, minimal: the
 * command classes of the driver extend it.
 */
abstract class BaseCommand {
}

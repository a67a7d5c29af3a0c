package BribeBex;

/** The base of message-building parts, which can be cloned. */
abstract class NamespaceBase implements Cloneable {
}

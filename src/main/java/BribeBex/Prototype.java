package BribeBex;

/**
 * An object that makes fresh copies of itself.
 */
public abstract class Prototype implements Cloneable {
    public abstract Prototype copy();

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field copy; Cloneable lets it succeed for subclasses.
        return super.clone();
    }
}

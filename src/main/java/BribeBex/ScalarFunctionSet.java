/*
 * Interface extending ValueSource2 that declares no members of its own.
 */
package BribeBex;

public interface ScalarFunctionSet extends ValueSource2
{
}

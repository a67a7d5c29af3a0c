/*
 * Interface extending ValueBase that declares no members of its own.
 */
package BribeBex;

public interface ValueSource extends ValueBase
{

}

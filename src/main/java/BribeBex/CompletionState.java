/*
 * Names three completion outcomes, Complete, None and Partial, with no behavior of their own.
 */
package BribeBex;

public enum CompletionState
{
  Complete, None, Partial;
}

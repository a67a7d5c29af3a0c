/*
 * Declares one lookup that maps a given name to another name string.
 */
package BribeBex;

interface KeyNameResolver
{
  String resolveName(String name);
}

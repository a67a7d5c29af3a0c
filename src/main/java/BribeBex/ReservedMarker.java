/*
 * Empty class with no members, state or behavior.
 */
package BribeBex;

class ReservedMarker 
{  

}

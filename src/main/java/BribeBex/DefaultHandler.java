/*
 * Empty SAX handler that inherits every HandlerBase callback unchanged.
 */
package BribeBex;

import org.xml.sax.HandlerBase;

public class DefaultHandler extends HandlerBase 
{
}

package BribeBex;

/**
 * Adds nothing to HandlerBase.
 */
public class DefaultHandler extends HandlerBase 
{
}

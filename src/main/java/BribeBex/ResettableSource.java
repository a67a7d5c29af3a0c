package BribeBex;

// marker interface.
public interface ResettableSource
extends SourceBase
{
}

/*
 * Adds flag clearing to EntryFilter: when a group holds more than one flagged entry, the flag is
 * cleared from each flagged entry. countFlaggedEntries stores the group's count in a field that
 * clearFlagIfDuplicate reads, so a node must be counted before its entries are passed through.
 */
package BribeBex;

/**
 * Removes flags from entries that have duplicated flags.
 *
 */
class FlaggedEntryFilter
    extends EntryFilter
{
    private int flaggedCount;

    public FlaggedEntryFilter( EntryStream instream, boolean skipStartEntry, boolean skipEndEntry )
    {
        super( instream, skipStartEntry, skipEndEntry );
    }

    @Override
    protected boolean countFlaggedEntries( EntryNode node )
    	throws Exception
    {
        // Reset on every call, so a node that is not an EntryGroup leaves the count at zero and no
        // flag is cleared.
        flaggedCount = 0;

        if ( node instanceof EntryGroup )
        {
            EntryGroup group = (EntryGroup)node;

            for( Entry e : group.getEntries() )
            {
                if ( e.flagged )
                    flaggedCount++;
            }
        }

        return super.countFlaggedEntries( node );
    }

    @Override
    protected Entry clearFlagIfDuplicate( Entry e )
    	throws Exception
    {
        // Example: with two flagged entries counted, both lose their flag, since the count is not
        // lowered as flags are removed.
        if ( e.flagged && flaggedCount > 1 )
        {
            e.flagged = false;
        }

        return super.clearFlagIfDuplicate( e );
    }
}

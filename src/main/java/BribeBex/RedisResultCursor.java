/*
 * Walks Redis entries through the inherited reader and yields one row per value. fetchNext scans
 * the current reader for a value, polls until keys are loaded, then moves batch by batch.
 * readColumn maps column names to parts of the entry at the remembered valuePosition.
 */
package BribeBex;

import java.util.List;

/**
 * Cursor over Redis keys and their values.
 */
class RedisResultCursor extends ResultCursor {

    public RedisResultCursor( long taskId , QueryPlan plan , TableSchema schema , List<SortKey> trackers , RowLock session )
        throws DriverException {
        super(taskId , plan , schema , trackers , session );
    }

    @Override
    public boolean fetchNext() throws Exception {
        boolean found = false;

        while( true ){
            prepareReader();

            // Entries without a value are skipped with advance. On a hit, nextValuePosition is
            // saved, and readColumn uses it to fetch the value, its index and its score.
            while( !reader.isExhausted() ){
                if( reader.hasValue() ){
                    found = true;
                    valuePosition = reader.nextValuePosition();
                    break;
                }else{
                    reader.advance();
                }
            }

            if( found ){
                break;
            }else if( !keysLoaded ){
                if(checkKeysLoaded()){
                    keysLoaded = true;
                    continue;
                }else{
                    // Not loaded yet: wait briefly before checking again.
                    synchronized( lock ){
                        Settings.waitOn( lock , 20 );
                    }
                    continue;
                }
            }

            // Only after loading does exhaustion move to the next batch. When nextBatch returns
            // false, fetchNext returns false.
            if( !nextBatch() ){
                break;
            }
        }

        return found;
    }

    /*
     * The index represents the column in the result set that we require the data for.
     * The column name selects which part of the current entry is returned.
     */
    @Override
    public Object readColumn(int index, int resultSetColumn) throws Exception {
        // Names are matched with Settings.textEquals. An unrecognised name returns null.
        String columnName = columns[index].getName();

        if( Settings.textEquals( columnName , "RedisKey")){
            return reader.getKey();
        }else if( Settings.textEquals( columnName , "ValueIndex")){
            return reader.getValueIndex( valuePosition );
        }else if( Settings.textEquals( columnName , "Value" )){
            return reader.getValue( valuePosition );
        }else if( Settings.textEquals( columnName , "RedisType")){
            return reader.getType();
        }else if( Settings.textEquals( columnName , "ValueScore" )){
            // A null or empty score yields null. Otherwise it is parsed with 0.0 as the fallback,
            // so "1.5" gives 1.5.
            String score = reader.getScore( valuePosition );

            if( !Settings.isNullOrEmpty( score )){
                return Settings.parseDouble( score , 0.0 );
            }

            return null;
        }else
            return null;
    }
}

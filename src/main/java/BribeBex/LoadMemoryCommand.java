package BribeBex;

import java.util.Vector;

/**
 * LOADMEMORY command implementation.
 */
class LoadMemoryCommand extends BaseCommand {
    @Override
    public void prepare() throws Exception {
        super.prepare();

        if( restricted )
            requireCapability( 128 , "LOADMEMORY" );
    }

    @Override
    public ResultSetObject execute() throws Exception {
        // In local mode the query is never run; the caller gets a result with no columns and no
        // rows.
        if( connection.isLocalMode()){
            // Returns an empty result without running the query.
            ResultBuilder cmd = new ResultBuilder( connection , null );
            return cmd.buildResult( new ResultColumn[] { } , new Vector() ).toResultSet();
        }else{
            QueryBuilder2 qb = QueryBuilder2.parse( query.getSource().getText() );
            SqlStatement ss = qb.getStatement();

            TaskHolder iw = new TaskHolder( null );

            // The target name must be added before the statement itself, because the script is
            // built from the holder in insertion order.
            iw.add( ColumnDefinition.from( ss.getTable()).getName());
            iw.add( ss );

            ScriptRunner ws = new ScriptRunner( false );

            ws.setInfo( connection.getInfo( false ));
            ws.setConnection( connection );
            ws.setQuery( new QueryBuilder2( iw ));
            ws.setMode( 1 );
            // The script must be compiled before run is called; compile takes the info,
            // connection, query and mode set above.
            ws.compile();

            return ws.run( context );
        }

    }
}

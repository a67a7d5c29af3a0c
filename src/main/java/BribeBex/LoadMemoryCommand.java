/*
 * Runs a LOADMEMORY command. In local mode it returns an empty result. Otherwise it reparses the
 * query text, places the table name and the statement in a task holder, and runs that through a
 * script runner.
 */
package BribeBex;

import java.util.Vector;

/**
 * LOADMEMORY command implementation.
 */
class LoadMemoryCommand extends BaseCommand {
    @Override
    public void prepare() throws Exception {
        super.prepare();

        // Capability 128 is demanded only for restricted commands.
        if( restricted )
            requireCapability( 128 , "LOADMEMORY" );
    }

    @Override
    public ResultSetObject execute() throws Exception {
        if( connection.isLocalMode()){
            // Returns an empty result without running the query.
            ResultBuilder builder = new ResultBuilder( connection , null );
            return builder.buildResult( new ResultColumn[] { } , new Vector() ).toResultSet();
        }else{
            QueryBuilder2 qb = QueryBuilder2.parse( query.getSource().getText() );
            SqlStatement ss = qb.getStatement();

            TaskHolder holder = new TaskHolder( null );

            // The holder receives the table name first and the parsed statement second.
            holder.add( ColumnDefinition.from( ss.getTable()).getName());
            holder.add( ss );

            ScriptRunner runner = new ScriptRunner( false );

            runner.setInfo( connection.getInfo( false ));
            runner.setConnection( connection );
            runner.setQuery( new QueryBuilder2( holder ));
            runner.setMode( 1 );
            // The runner gets its info, connection, query and mode before compile, and compile
            // runs before run.
            runner.compile();

            return runner.run( context );
        }

    }
}

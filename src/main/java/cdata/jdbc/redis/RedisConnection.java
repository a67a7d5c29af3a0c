package cdata.jdbc.redis;

import BribeBex.ContextSession;
import BribeBex.SchemaDefinitionAdapter;
import BribeBex.ConnectionContext;
import BribeBex.ObjectSchemaDefinition;
import BribeBex.ExceptionFormatter;
import BribeBex.BaseConnection;
import BribeBex.TextUtils;
import BribeBex.ConnectionSession;
import BribeBex.SchemaProvider;
import BribeBex.ActivityScope;
import BribeBex.FunctionRegistry;
import BribeBex.LogCategory;
import BribeBex.CustomFunction;
import BribeBex.ConnectionPoolManager;
import BribeBex.ConnectionUtils;

import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.SQLException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Public JDBC connection; implements PrivilegedExceptionAction so run() can obtain a Kerberos
 * token in a privileged context.
 */
public class RedisConnection extends BaseConnection implements PrivilegedExceptionAction<Boolean>, Connection  {
	private ConnectionContext context;
	public RedisConnection(ConnectionContext context) {
		super(new ContextSession(context));
		this.context = context;
	}

	/**
	 * Tests that this connection is still available. 
	 * @throws Exception if the connection is no longer available.
	 */
	public void testConnection() throws Exception {
		// The activity scope is closed even when verification throws.
		try (ActivityScope track = ActivityScope.enter()) { this.context.verifyConnection();}
	}
	/**
	 * Sets the schema definition from an {@link ISchemaDefinition} implementation,
	 * or clears it when {@code null} is given.
	 * @param schema the implementation of {@link ISchemaDefinition} that builds and returns a schema definition.
	 */
	public void setSchemaDefinition(ISchemaDefinition schema) {
		// Passing null removes any current schema provider instead of wrapping a null source.
		if(schema == null)
			this.context.setSchemaProvider((SchemaProvider)null);
		else
			this.context.setSchemaProvider(new SchemaDefinitionAdapter(schema));
	}

	/**
	 * Runs SPNEGO authentication for the JDBC connection
	 * and stores the obtained token in the "kerberostoken" property of the connection.
	 */
	@Override
	public Boolean run() throws Exception {		
		try (ActivityScope track = ActivityScope.enter()) { ConnectionContext ctx = ((ConnectionSession)this.getImpl()).getContext();
			try {
				String spn = TextUtils.toStringOrDefault(ctx.getProperty("kerberosspn"), "");
				// Builds the host-based service name "HTTP@<spn>"; an unset kerberosspn yields
				// "HTTP@".
				GSSName serviceName = GSSManager.getInstance().createName("HTTP@" + spn, GSSName.NT_HOSTBASED_SERVICE, new Oid("1.3.6.1.5.5.2"));
				// The same mechanism OID is used for the name and the context.
				GSSContext gssContext = GSSManager.getInstance().createContext(serviceName, new Oid("1.3.6.1.5.5.2"), null, GSSContext.DEFAULT_LIFETIME);
				gssContext.requestMutualAuth(true);
				gssContext.requestConf(true);
				gssContext.requestInteg(true);
				gssContext.requestReplayDet(true);
				gssContext.requestSequenceDet(true);
				// An empty input token starts a new handshake; the output is the first token to
				// send.
				byte[] token = new byte[0];
				token = gssContext.initSecContext(token, 0, token.length);
				// The token is stored encoded as text in the connection properties for later use.
				ctx.setProperty("kerberostoken", TextUtils.encode(token));
				if (ctx.getLogger() != null) ctx.getLogger().log(3, LogCategory.AUTHENTICATION, "Successfully obtained Kerberos Token." + " KerberosSPN={0}", spn);
				return true;
			}
			catch(Exception e) {
				if (ctx.getLogger() != null) ctx.getLogger().logException(3, LogCategory.AUTHENTICATION, e);
				// Logged only when a logger exists, then rethrown unchanged.
				throw e;
			}
		}
	}
	
	/**
	 * Sets a configuration property at the connection level.
	 * @param property - the name of the configuration property which is passed to the connection.
	 * @param value - the value to set to the property name.
	 */
	public void setConnectionProperty(String property, Object value) {
		((ConnectionSession)this.getImpl()).getContext().setProperty(property, value);
	}


	/**
	 * Sets the schema definition from the given object,
	 * or clears it when {@code null} is given.
	 * The object is used like an {@link ISchemaDefinition} without having to implement it: its class
	 * needs a public {@code listSchemas()} returning the schema names (a {@code List} or other
	 * {@code Iterable}, or an array) and a public {@code getSchema(String)} returning the text of the
	 * named schema, both called by reflection.
	 * @param schema the object that provides the schema definition.
	 */
	public void setSchemaDefinition(Object schema) {
		ConnectionContext ctx = ((ConnectionSession)this.getImpl()).getContext();
		if(schema == null)
			ctx.setSchemaProvider((SchemaProvider)null);
		else
			ctx.setSchemaProvider(new ObjectSchemaDefinition(schema));
	}
	/**
	 * Registers a custom function.
	 * @param function - implementation of the function
	 */
	public static void registerFunction(CustomFunction function) throws SQLException {
		try {
			FunctionRegistry.register(function);
		}
		catch(Exception e) {
			// Registration failures are rethrown as SQLException with a formatted message.
			throw ConnectionUtils.createException(ExceptionFormatter.format(e));
		}
	}
	/**
	 * Clears the connection pool associated with the given connection.
	 */
	public static void clearPool(ConnectionSession connection) throws SQLException {	
		try {
			// A null connection or context does nothing.
			if(connection != null && connection.getContext() != null)
				ConnectionPoolManager.getInstance().closePool(connection.getContext().getPoolKey());
		}
		catch(Exception e) {
			// Any failure is rethrown as SQLException.
			throw ConnectionUtils.toSQLException(e);
		}
	}
	/**
	 * Clears the connection pool associated with the given JDBC Connection.
	 */
	public static void clearPool(Connection connection) throws SQLException {	clearPool((ConnectionSession)ConnectionUtils.unwrapConnection(connection));}
	/**
	 * Clears all connection pools.
	 */
	public static void clearAllPools() throws SQLException {
		try {
			// Closes every pool managed by the shared pool manager.
			ConnectionPoolManager.getInstance().closeAllPools();
		}
		catch(Exception e) {
			throw ConnectionUtils.toSQLException(e);
		}
	}
}

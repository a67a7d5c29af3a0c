/*
 * Static setup for the Redis connector. On class initialization it adds the function providers to
 * FunctionRegistry, fills connectionSettings with connector options, and maps upper-case procedure
 * names to handler classes. createPipeline() builds a new connection, adapter and prefix processor
 * for each call.
 */
package BribeBex;

import java.util.Hashtable;

public class RedisConnectorRegistry
{
  public static final Hashtable<String, Class> procedureClasses = new Hashtable();

  public static final Hashtable<String, Class> registeredClasses = new Hashtable();

  public static final SettingsMap connectionSettings = new SettingsMap();

  /**
   * Runs once, when the class is first initialized, so providers and settings are added a single
   * time.
   */
  static
  {
    FunctionRegistry.providers.add(new StringFunctionProvider());
    FunctionRegistry.providers.add(new DateFunctionProvider());
    FunctionRegistry.providers.add(new MathFunctionProvider());

    FunctionRegistry.providers.add(new ConversionFunctionProvider());
    FunctionRegistry.providers.add(new AggregateFunctionProvider());
    FunctionRegistry.providers.add(new SystemFunctionProvider());

    FunctionRegistry.providers.add(new RedisFunctionProvider());
    FunctionRegistry.providers.add(new MetadataFunctionProvider());

    // The URL pattern has placeholders named Server, Port and LogicalDatabase.
    connectionSettings.set(ConnectorSetting.JdbcDbUrlPattern, "${Server}:${Port}/${LogicalDatabase}");

    connectionSettings.set(ConnectorSetting.SupportsAccessMultipleIdSelect, true);

    connectionSettings.set(ConnectorSetting.AllowUpdatesWithoutKey, true);

    connectionSettings.set(ConnectorSetting.BatchOperationMode, "General");

    connectionSettings.set(ConnectorSetting.CacheMetadataTables, false);
    connectionSettings.set(ConnectorSetting.CacheMetadataTableColumns, false);

    connectionSettings.set(ConnectorSetting.QueryEvaluation, RedisQueryEvaluator.class);

    // The option string is parsed by NormalizationOptionSet.parse.
    connectionSettings.set(ConnectorSetting.NormalizationOptions, NormalizationOptionSet.parse("-RemoveDistinctIfColumnUnique,-CoreFunctionSubstitute,+FunctionSubstitute"));

    connectionSettings.set(ConnectorSetting.CreateSchemaProcedures, new String[] { "CreateSchema.RSB" });
    connectionSettings.set(ConnectorSetting.KeyProperties, new String[] { "Server" });
    connectionSettings.set(ConnectorSetting.SupportsMetadataTableExactFilter, true);

    // Keys are upper-case procedure names that map to the classes handling them.
    procedureClasses.put("RSSBUS.REDISADOOPS.RUNCOMMAND", RunCommandHandler.class);
    procedureClasses.put("RSSBUS.REDISADOOPS.RUNBATCHCOMMAND", RunBatchCommand.class);
    procedureClasses.put("RSSBUS.REDISADOOPS.CREATESCHEMA", CreateSchemaProcedure.class);
    procedureClasses.put("RSSBUS.COREOPS.EXECOPERATION", ExecOperationProcedure.class);
  }

  public static QueryProcessor createPipeline(ConnectionContext conn, PrefixType prefixType)
  {
    // Both branches build the same chain; the EXTENDED prefix type also wraps the processor in a
    // PrefixProcessorWrapper.
    if (prefixType == PrefixType.EXTENDED) {
      RedisConnection3 dataConnection = new RedisConnection3(conn);
      RedisConnectionAdapter adapter = new RedisConnectionAdapter(conn, dataConnection);

      PrefixProcessor prefixProcessor = new PrefixProcessor(conn, adapter);
      return new PrefixProcessorWrapper(conn, prefixProcessor);
    }
    RedisConnection3 dataConnection = new RedisConnection3(conn);
    RedisConnectionAdapter adapter = new RedisConnectionAdapter(conn, dataConnection);
    PrefixProcessor prefixProcessor = new PrefixProcessor(conn, adapter);

    return prefixProcessor;
  }
}

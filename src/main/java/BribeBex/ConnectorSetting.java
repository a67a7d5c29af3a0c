package BribeBex;

/**
 * The settings of the Redis connector kept in RedisConnectorRegistry.connectionSettings.
 */
public enum ConnectorSetting {
	/**
	 * getPoolKey reads KeyProperties and uses it only when it holds a String[].
	 */
	JdbcDbUrlPattern, SupportsAccessMultipleIdSelect, AllowUpdatesWithoutKey, BatchOperationMode, CacheMetadataTables,
	CacheMetadataTableColumns, QueryEvaluation, NormalizationOptions, CreateSchemaProcedures, KeyProperties,
	SupportsMetadataTableExactFilter, DeleteOptimizationBehavior, SupportDeleteAll
}

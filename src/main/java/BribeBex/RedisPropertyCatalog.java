/*
 * Supplies a fixed catalog of connection-property definitions for a Redis data provider as one
 * flat string array, built the first time it is asked for and cached afterwards. The single method
 * checks the cached field, fills it from an array literal on the first call, and returns that same
 * array on every call after. The shared INSTANCE lets callers reach one catalog, and so one cached
 * array, without creating their own. Each property takes a fixed run of consecutive strings, so
 * callers walk the array in steps of that record width rather than one element at a time.
 */
package BribeBex;

/**
 * Within each record, position 0 is the property key and position 15 repeats it; position 1 is the
 * spaced display name; position 2 is the type ("String", "boolean" or "int"); position 3 is the
 * default, possibly empty; position 4 is a comma list of allowed values or empty. Position 5 is
 * the description, position 7 a category name and position 11 a number that tracks it
 * (Authentication 1, Connection 2, SSL 20, SSH 21, Firewall 25, Logging 30, Schema 35, Caching 40,
 * Spark 51), with 99 or empty for uncategorized keys. Position 10 orders a key within its
 * category.
 */
public class RedisPropertyCatalog implements PropertyDefinitionSource {
    /**
     * Shared catalog instance. Because the constructor is the implicit public one, other instances
     * can still be created, and each of those keeps its own cache in the properties field. Code
     * that goes through INSTANCE shares one array.
     */
    public static RedisPropertyCatalog INSTANCE = new RedisPropertyCatalog();

    /**
     * Null until the first getPropertyDefinitions call on this instance, then holds the flat
     * record table for the instance's lifetime. It is assigned only inside getPropertyDefinitions,
     * so no other path resets or replaces it.
     */
    private String[] properties;

    /**
     * Returns the whole table in one array. With the 19-wide layout, record i starts at index i*19
     * and field k of that record is at i*19+k. For example, AuthScheme occupies indexes 0 to 18,
     * so its default "Password" is at index 3 and its allowed list "Password,ACL,None" is at index
     * 4. AutoCache starts at index 19, so its default "False" is at index 22.
     */
    @Override
    public String[] getPropertyDefinitions() {
        // A non-null field means an earlier call already built the table, so that call's result is
        // reused instead of building the large literal again.
        if (properties != null) {
            // Hands back the cached array itself, not a copy, so any element a caller overwrites
            // is what later callers, and later calls through the same instance, will read.
            return properties;
        }

        // Built on first use; each connection property takes 19 consecutive entries.
        properties = new String[]{
            "AuthScheme", "Auth Scheme", "String", "Password", "Password,ACL,None", "The authentication mechanism that the provider will use to authenticate with Redis.", "false", "Authentication", "true", "", "1", "1", "", "", "", "AuthScheme", "RequiredBasic", "", "",
            "AutoCache", "Auto Cache", "boolean", "False", "", "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.", "false", "Caching", "true", "", "1", "40", "", "", "", "AutoCache", "", "", "",
            "BatchSize", "Batch Size", "int", "0", "", "Specifies the maximum number of rows included in each batch submitted during batch operations.", "false", "", "true", "", "", "99", "", "", "", "BatchSize", "", "", "",
            "BrowsableSchemas", "Browsable Schemas", "String", "", "", "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .", "false", "Schema", "true", "", "2", "35", "", "", "", "BrowsableSchemas", "", "", "",
            "CacheConnection", "Cache Connection", "String", "", "", "Specifies the connection string for the specified cache database.", "false", "Caching", "true", "", "5", "40", "", "", "", "CacheConnection", "", "", "",
            "CacheDriver", "Cache Driver", "String", "", "", "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.", "false", "Caching", "true", "", "3", "40", "", "", "", "CacheDriver", "", "", "",
            "CacheLocation", "Cache Location", "String", "%APPDATA%\\ExampleVendor\\Redis Data Provider", "", "Specifies the path to the cache when caching to a file.", "false", "Caching", "true", "", "10", "40", "", "", "FOLDERSELECTOR", "CacheLocation", "", "", "",
            "CacheMetadata", "Cache Metadata", "boolean", "False", "", "Determines whether the provider caches table metadata to a file-based cache database.", "false", "Caching", "true", "", "20", "40", "", "", "", "CacheMetadata", "", "", "",
            "CacheTolerance", "Cache Tolerance", "int", "600", "", "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.", "false", "Caching", "true", "", "15", "40", "", "", "", "CacheTolerance", "", "", "",
            "ConnectionLifeTime", "Connection Life Time", "int", "0", "", "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.", "false", "", "true", "", "", "99", "", "", "", "ConnectionLifeTime", "", "", "",
            "ConnectOnOpen", "Connect On Open", "boolean", "False", "", "Specifies whether the provider establishes a connection to Redis immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.", "false", "", "true", "", "", "99", "", "", "", "ConnectOnOpen", "", "", "",
            "DefineTables", "Define Tables", "String", "", "", "Define the tables exposed by the provider using table names and Redis key patterns.", "false", "Connection", "true", "", "1", "2", "", "", "", "DefineTables", "", "", "",
            "EnableCluster", "Enable Cluster", "boolean", "false", "", "This field sets whether the Redis Cluster Mode is enabled.", "false", "Authentication", "true", "", "7", "1", "", "", "", "EnableCluster", "UnRequiredBasic", "", "",
            "FirewallPassword", "Firewall Password", "String", "", "", "Specifies the password of the user account authenticating to a proxy-based firewall.", "false", "Firewall", "true", "PASSWORD", "5", "25", "", "", "", "FirewallPassword", "", "", "",
            "FirewallPort", "Firewall Port", "int", "0", "", "Specifies the TCP port to be used for a proxy-based firewall.", "false", "Firewall", "true", "", "3", "25", "", "", "", "FirewallPort", "", "", "",
            "FirewallServer", "Firewall Server", "String", "", "", "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.", "false", "Firewall", "true", "", "2", "25", "", "", "", "FirewallServer", "", "", "",
            "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.", "false", "Firewall", "true", "", "1", "25", "", "", "", "FirewallType", "", "", "",
            "FirewallUser", "Firewall User", "String", "", "", "Identifies the user ID of the account authenticating to a proxy-based firewall.", "false", "Firewall", "true", "", "4", "25", "", "", "", "FirewallUser", "", "", "",
            "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "Removes support for the specified data types and ignores casting exceptions for those types.", "false", "", "true", "", "", "99", "", "", "", "IgnoreTypeErrors", "", "", "",
            "Location", "Location", "String", "%APPDATA%\\ExampleVendor\\Redis Data Provider\\Schema", "", "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.", "false", "Schema", "true", "", "1", "35", "", "", "DEFAULT FOLDERSELECTOR", "Location", "", "", "",
            "Logfile", "Logfile", "String", "", "", "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.", "false", "Logging", "true", "", "1", "30", "", "", "FILESELECTOR", "Logfile", "", "", "",
            "LogicalDatabase", "Logical Database", "String", "0", "", "The index of the Redis Logical Database.", "true", "Authentication", "true", "", "4", "1", "", "", "", "LogicalDatabase", "UnrequiredBasic", "", "",
            "LogModules", "Log Modules", "String", "", "", "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.", "false", "Logging", "true", "", "6", "30", "", "", "", "LogModules", "", "", "",
            "MaxLogFileCount", "Max Log File Count", "int", "-1", "", "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.", "false", "Logging", "true", "", "11", "30", "", "", "", "MaxLogFileCount", "", "", "",
            "MaxLogFileSize", "Max Log File Size", "String", "100MB", "", "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.", "false", "Logging", "true", "", "10", "30", "", "", "", "MaxLogFileSize", "", "", "",
            "MaxRows", "Max Rows", "int", "-1", "", "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.", "false", "", "true", "", "", "99", "", "", "", "MaxRows", "", "", "",
            "Offline", "Offline", "boolean", "False", "", "Gets the data from the specified cache database instead of live Redis data.", "false", "Caching", "true", "", "16", "40", "", "", "", "Offline", "", "", "",
            "Other", "Other", "String", "", "", "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.", "false", "", "true", "", "", "99", "", "", "", "Other", "", "", "",
            "ParallelMode", "Parallel Mode", "boolean", "false", "", "This option sets whether the provider should use multiple connections when connecting to Redis.", "false", "", "true", "", "", "99", "", "", "", "ParallelMode", "", "", "",
            "Password", "Password", "String", "", "", "The password used to authenticate with Redis.", "true", "Authentication", "true", "PASSWORD", "6", "1", "AuthScheme=PASSWORD,ACL", "", "", "Password", "RequiredBasic", "", "",
            "PatternSeparator", "Pattern Separator", "String", ":", "", "Define the table pattern's delimiter.", "false", "Connection", "true", "", "3", "2", "", "", "", "PatternSeparator", "", "", "",
            "PoolIdleTimeout", "Pool Idle Timeout", "int", "60", "", "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.", "false", "", "true", "", "", "99", "", "", "", "PoolIdleTimeout", "", "", "",
            "PoolMaxSize", "Pool Max Size", "int", "100", "", "Specifies the maximum number of connections allowed in the connection pool.", "false", "", "true", "", "", "99", "", "", "", "PoolMaxSize", "", "", "",
            "PoolMinSize", "Pool Min Size", "int", "1", "", "Specifies the minimum number of connections to be maintained in the connection pool at all times.", "false", "", "true", "", "", "99", "", "", "", "PoolMinSize", "", "", "",
            "PoolWaitTime", "Pool Wait Time", "int", "60", "", "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.", "false", "", "true", "", "", "99", "", "", "", "PoolWaitTime", "", "", "",
            "Port", "Port", "String", "6379", "", "The port for the Redis database.", "true", "Authentication", "true", "", "3", "1", "", "", "", "Port", "RequiredBasic", "", "",
            "PseudoColumns", "Pseudo Columns", "String", "", "", "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.", "false", "", "true", "", "", "99", "", "", "", "PseudoColumns", "", "", "",
            "QueryTimeout", "Query Timeout", "String", "-1", "", "The timeout in seconds for which the provider will wait for the query response. The default value is -1, which indicates the provider should never time out.", "false", "", "true", "", "", "99", "", "", "", "QueryTimeout", "", "", "",
            "ReaderEndpoints", "Reader Endpoints", "String", "", "", "The slave hosts and port array, which indicates the Redis Master/Slave cluster's slave instances, are split by a comma.", "false", "Connection", "true", "", "4", "2", "", "", "", "ReaderEndpoints", "", "", "",
            "Readonly", "Readonly", "boolean", "false", "", "Toggles read-only access to Redis from the provider.", "false", "", "true", "", "", "99", "", "", "", "Readonly", "", "", "",
            "ReplicaSet", "Replica Set", "String", "", "", "This property allows you to specify multiple servers in addition to the one configured in Server and Port . Specify both a server name and port; separate servers with a comma.", "false", "Authentication", "true", "", "11", "1", "", "", "", "ReplicaSet", "UnRequiredBasic", "e.g. 'server_url_1:6379,server_url_2:6379,...'", "",
            "RowScanDepth", "Row Scan Depth", "int", "50", "", "The maximum number of rows to scan to look for the columns available in a table.", "false", "", "true", "", "", "", "", "", "", "RowScanDepth", "", "", "",
            "RTK", "RTK", "String", "", "", "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.", "false", "", "true", "", "", "99", "", "", "", "RTK", "", "", "",
            "Server", "Server", "String", "", "", "The host name or IP address of the server hosting the Redis instance.", "true", "Authentication", "true", "", "2", "1", "", "", "", "Server", "RequiredBasic", "", "",
            "SSHAuthMode", "SSH Auth Mode", "String", "Password", "None,Password,Public_Key", "The authentication method used when establishing an SSH Tunnel to the service.", "false", "SSH", "true", "", "1", "21", "", "", "CISAUTHCAT", "SSHAuthMode", "", "", "",
            "SSHClientCert", "SSH Client Cert", "String", "", "", "A certificate to be used for authenticating the SSHUser.", "false", "SSH", "true", "SENSITIVE", "2", "21", "", "", "MULTILINE CISAUTHCAT", "SSHClientCert", "", "", "",
            "SSHClientCertPassword", "SSH Client Cert Password", "String", "", "", "The password of the SSHClientCert key if it has one.", "false", "SSH", "true", "PASSWORD", "3", "21", "", "", "CISAUTHCAT", "SSHClientCertPassword", "", "", "",
            "SSHClientCertSubject", "SSH Client Cert Subject", "String", "*", "", "The subject of the SSH client certificate.", "false", "SSH", "true", "", "4", "21", "", "", "CISAUTHCAT", "SSHClientCertSubject", "", "", "",
            "SSHClientCertType", "SSH Client Cert Type", "String", "PEMKEY_FILE", "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PPKFILE,PPKBLOB,XMLFILE,XMLBLOB", "The type of SSHClientCert private key.", "false", "SSH", "true", "", "5", "21", "", "", "CISAUTHCAT", "SSHClientCertType", "", "", "",
            "SSHPassword", "SSH Password", "String", "", "", "The SSH password.", "false", "SSH", "true", "PASSWORD", "9", "21", "", "", "CISAUTHCAT", "SSHPassword", "", "", "",
            "SSHPort", "SSH Port", "String", "22", "", "The SSH port.", "false", "SSH", "true", "", "7", "21", "", "", "CISAUTHCAT", "SSHPort", "", "", "",
            "SSHServer", "SSH Server", "String", "", "", "The SSH server.", "false", "SSH", "true", "", "6", "21", "", "", "CISAUTHCAT", "SSHServer", "", "", "",
            "SSHServerFingerprint", "SSH Server Fingerprint", "String", "", "", "The SSH server fingerprint.", "false", "SSH", "true", "", "10", "21", "", "", "CISAUTHCAT", "SSHServerFingerprint", "", "", "",
            "SSHUser", "SSH User", "String", "", "", "The SSH user.", "false", "SSH", "true", "", "8", "21", "", "", "CISAUTHCAT", "SSHUser", "", "", "",
            "SSLClientCert", "SSL Client Cert", "String", "", "", "Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.", "false", "SSL", "true", "SENSITIVE", "1", "20", "", "", "MULTILINE", "SSLClientCert", "", "", "",
            "SSLClientCertPassword", "SSL Client Cert Password", "String", "", "", "Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.", "false", "SSL", "true", "PASSWORD", "3", "20", "", "", "", "SSLClientCertPassword", "", "", "",
            "SSLClientCertSubject", "SSL Client Cert Subject", "String", "*", "", "Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.", "false", "SSL", "true", "", "4", "20", "", "", "", "SSLClientCertSubject", "", "", "",
            "SSLClientCertType", "SSL Client Cert Type", "String", "USER", "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB", "Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.", "false", "SSL", "true", "", "2", "20", "", "", "", "SSLClientCertType", "", "", "",
            "SSLServerCert", "SSL Server Cert", "String", "", "", "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.", "false", "SSL", "true", "SENSITIVE", "11", "20", "", "", "MULTILINE", "SSLServerCert", "", "", "",
            "SSLStartMode", "SSL Start Mode", "String", "None", "Automatic,Implicit,Explicit,None", "This property determines how the provider starts the SSL negotiation.", "false", "SSL", "true", "", "10", "20", "", "", "", "SSLStartMode", "", "", "",
            "TablePattern", "Table Pattern", "String", "*:*", "", "Define the tables exposed by the provider using Redis key patterns.", "false", "Connection", "true", "", "4", "2", "", "", "", "TablePattern", "", "", "",
            "Tables", "Tables", "String", "", "", "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .", "false", "Schema", "true", "", "3", "35", "", "", "", "Tables", "", "", "",
            "TableScanDepth", "Table Scan Depth", "String", "-1", "", "The maximum number of keys to scan when looking for tables available in your Redis database.", "false", "", "true", "", "", "99", "", "", "", "TableScanDepth", "", "", "",
            "Timeout", "Timeout", "int", "60", "", "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC", "Timeout", "", "", "",
            "UseConnectionPooling", "Use Connection Pooling", "boolean", "False", "", "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC", "UseConnectionPooling", "", "", "",
            "User", "User", "String", "", "", "The username provided for authentication with Redis ACL.", "true", "Authentication", "true", "", "5", "1", "AuthScheme=ACL", "", "", "User", "RequiredBasic", "", "",
            "UserDefinedViews", "User Defined Views", "String", "", "", "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.", "false", "", "true", "", "", "", "", "", "", "UserDefinedViews", "", "", "",
            "UseSSH", "Use SSH", "boolean", "false", "", "Whether to tunnel the Redis connection over SSH. Use SSH.", "false", "SSH", "true", "", "15", "21", "", "", "", "UseSSH", "", "", "",
            "UseSSL", "Use SSL", "boolean", "false", "", "This field sets whether SSL is enabled.", "false", "Authentication", "true", "", "8", "1", "", "", "", "UseSSL", "UnRequiredBasic", "", "",
            "Verbosity", "Verbosity", "String", "1", "", "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.", "false", "Logging", "true", "", "5", "30", "", "", "", "Verbosity", "", "", "",
            "Views", "Views", "String", "", "", "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .", "false", "Schema", "true", "", "4", "35", "", "", "", "Views", "", "", "",
            "AllowNormalizeBitAsBool", "Allow Normalize Bit As Bool", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "AllowNormalizeBitAsBool", "", "", "",
            "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "AllowReadOnlyColumnsInUpdate", "", "", "",
            "AppendZeroSuffixToDecimal", "Append Zero Suffix To Decimal", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "AppendZeroSuffixToDecimal", "", "", "",
            "BooleanAsBit", "Boolean As Bit", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "BooleanAsBit", "", "", "",
            "BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "BooleanColumnSize", "", "", "",
            "CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false", "", "50", "40", "", "", "", "CacheCommandTimeout", "", "", "",
            "CacheDbHasPoolingEnabled", "Cache Db Has Pooling Enabled", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "CacheDbHasPoolingEnabled", "", "", "",
            "CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "53", "40", "", "", "", "CacheOptions", "", "", "",
            "CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "25", "40", "", "", "", "CacheSchema", "", "", "",
            "CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching", "false", "", "54", "40", "", "", "", "CacheStatusConnection", "", "", "",
            "CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "", "55", "40", "", "", "", "CacheStatusProvider", "", "", "",
            "CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "", "56", "40", "", "", "", "CacheTransactionSize", "", "", "",
            "Charset", "Charset", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Charset", "", "", "",
            "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "CheckPromptMode", "", "", "",
            "Class", "Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Class", "", "", "",
            "ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ClientCulture", "", "", "",
            "ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConnectTimeout", "", "", "",
            "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ContentBidiFormatStr", "", "", "",
            "ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConvertDatetimeToGMT", "", "", "",
            "Culture", "Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Culture", "", "", "",
            "CustomizedDefaultCatalogName", "Customized Default Catalog Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultCatalogName", "", "", "",
            "CustomizedDefaultSchemaName", "Customized Default Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultSchemaName", "", "", "",
            "CustomizedLog", "Customized Log", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedLog", "", "", "",
            "Database", "Database", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Database", "", "", "",
            "DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DateStringFormat", "", "", "",
            "DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DateTimeStringFormat", "", "", "",
            "DbTable", "Db Table", "String", "", "", "", "false", "Spark", "false", "", "1", "51", "", "", "", "DbTable", "", "", "",
            "DecimalRoundingMode", "Decimal Rounding Mode", "String", "HalfEven", "HalfEven,HalfUp", "", "false", "", "false", "", "", "", "", "", "", "DecimalRoundingMode", "", "", "",
            "DefaultBinarySize", "Default Binary Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultBinarySize", "", "", "",
            "DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultColumnSize", "", "", "",
            "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalPrecision", "", "", "",
            "DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalScale", "", "", "",
            "DefaultLongVarcharColumnSize", "Default Long Varchar Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultLongVarcharColumnSize", "", "", "",
            "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultTimestampScale", "", "", "",
            "DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DisableTelemetry", "", "", "",
            "Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Driver", "", "", "",
            "DriverConfigOnly", "Driver Config Only", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DriverConfigOnly", "", "", "",
            "EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EmptyDateValue", "", "", "",
            "EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "EnabledScriptTypes", "", "", "",
            "EnableExecSpSchemaOnlyQuery", "Enable Exec Sp Schema Only Query", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableExecSpSchemaOnlyQuery", "", "", "",
            "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableLooseCriteriaEvaluation", "", "", "",
            "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableMultipeSyncs", "", "", "",
            "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnablePowerBICriteriaModifier", "", "", "",
            "EnableSelect", "Enable Select", "boolean", "true", "", "", "false", "", "false", "", "7", "1", "", "", "", "EnableSelect", "", "", "",
            "EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncAlgo", "", "", "",
            "EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncIV", "", "", "",
            "EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKey", "", "", "",
            "EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EncKeyLen", "", "", "",
            "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ExcludeEmbeddedSchemas", "", "", "",
            "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "ExecuteStoredProcForSchema", "", "", "",
            "FetchSize", "Fetch Size", "int", "", "", "", "false", "Spark", "false", "", "3", "51", "", "", "", "FetchSize", "", "", "",
            "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "HideConnectionStringInLog", "", "", "",
            "HideCustomerDataInExceptions", "Hide Customer Data In Exceptions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "HideCustomerDataInExceptions", "", "", "",
            "HideProperties", "Hide Properties", "String", "", "", "", "false", "", "false", "", "", "99", "", "", "", "HideProperties", "", "", "",
            "IdentifierQuoteString", "Identifier Quote String", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IdentifierQuoteString", "", "", "",
            "IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IgnoreTypes", "", "", "",
            "IncludeSpResultColumns", "Include Sp Result Columns", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "IncludeSpResultColumns", "", "", "",
            "IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "IncludeSynonyms", "", "", "",
            "InvariantDecimalString", "Invariant Decimal String", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "InvariantDecimalString", "", "", "",
            "Jar", "Jar", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Jar", "", "", "",
            "JavaTrustStorePassword", "Java Trust Store Password", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePassword", "", "", "",
            "JavaTrustStorePath", "Java Trust Store Path", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePath", "", "", "",
            "JavaTrustStoreProvider", "Java Trust Store Provider", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreProvider", "", "", "",
            "JavaTrustStoreType", "Java Trust Store Type", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreType", "", "", "",
            "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JdbcDriverClassName", "", "", "",
            "JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "JdbcURL", "", "", "",
            "LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "", "20", "30", "", "", "", "LogPrefix", "", "", "",
            "MaxBinarySize", "Max Binary Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxBinarySize", "", "", "",
            "MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxKeyColumnSize", "", "", "",
            "MaxPages", "Max Pages", "int", "5", "", "", "false", "", "false", "", "", "99", "", "", "", "MaxPages", "", "", "",
            "MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MaxPrecision", "", "", "",
            "MaxThreads", "Max Threads", "String", "5", "", "", "false", "", "false", "", "", "", "", "", "", "MaxThreads", "", "", "",
            "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "MetadataBidiFormatStr", "", "", "",
            "MetadataSources", "Metadata Sources", "String", "ALL", "ALL,User", "", "false", "", "false", "", "", "", "", "", "", "MetadataSources", "", "", "",
            "MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "MinimumDateTime", "", "", "",
            "OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "60", "10", "", "", "", "OAuthEncryptKey", "", "", "",
            "OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaDriverClass", "", "", "",
            "OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaJndiName", "", "", "",
            "OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", "OdaPassword", "", "", "",
            "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaPropertyConfigId", "", "", "",
            "OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaURL", "", "", "",
            "OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "OdaUser", "", "", "",
            "OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "", "OEMKey", "", "", "",
            "PlatformSSLValidatorMode", "Platform SSL Validator Mode", "String", "ChainAndHostname", "ChainAndHostname,ChainOnly,None", "", "false", "", "false", "", "", "", "", "", "", "PlatformSSLValidatorMode", "", "", "",
            "PLI", "PLI", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "", "PLI", "", "", "",
            "PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "PreferredDateFormats", "", "", "",
            "PreferredTimeFormats", "Preferred Time Formats", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "PreferredTimeFormats", "", "", "",
            "PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "", "", "", "", "", "FILESELECTOR", "PreloadDataLocation", "", "", "",
            "Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Prompt", "", "", "",
            "ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false", "", "", "", "", "", "", "ProviderPermissions", "", "", "",
            "PWD", "PWD", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "", "PWD", "", "", "",
            "Query", "Query", "String", "", "", "", "false", "Spark", "false", "", "2", "51", "", "", "", "Query", "", "", "",
            "QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "", "57", "40", "", "", "", "QueryCache", "", "", "",
            "QueryEngineMode", "Query Engine Mode", "String", "CaseInsensitive", "CaseInsensitive,CaseSensitive", "", "false", "", "false", "", "", "", "", "", "", "QueryEngineMode", "", "", "",
            "RefreshMetadataOnSchemaDiscovery", "Refresh Metadata On Schema Discovery", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "RefreshMetadataOnSchemaDiscovery", "", "", "",
            "RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "RemarksReporting", "", "", "",
            "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidDatesWithNull", "", "", "",
            "ReplaceInvalidValuesWithNull", "Replace Invalid Values With Null", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidValuesWithNull", "", "", "",
            "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "False", "", "", "false", "Caching", "false", "", "58", "40", "", "", "", "ReplicateIgnoreDeletedErrors", "", "", "",
            "ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false", "", "59", "40", "", "", "", "ReplicateInterval", "", "", "",
            "ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching", "false", "", "60", "40", "", "", "", "ReplicateStartDate", "", "", "",
            "ReportMetadataExceptions", "Report Metadata Exceptions", "String", "None", "None,Fatal,All", "", "false", "", "false", "", "", "", "", "", "", "ReportMetadataExceptions", "", "", "",
            "ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnCatalog", "", "", "",
            "ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnSchema", "", "", "",
            "ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ReturnViewsAsTables", "", "", "",
            "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "", "", "", "", "", "", "SchemaCacheDuration", "", "", "",
            "SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SelectMethod", "", "", "",
            "Serialization.Format", "Serialization.Format", "String", "", "", "", "false", "Spark", "false", "", "4", "51", "", "", "", "Serialization.Format", "", "", "",
            "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "SetBigStringTryClob", "", "", "",
            "SQLDBMSName", "SQLDBMS Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "SQLDBMSName", "", "", "",
            "SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "MULTILINE", "SSLCert", "", "", "",
            "SSLEnabledProtocols", "SSL Enabled Protocols", "int", "4032", "", "", "false", "", "false", "", "", "99", "", "", "", "SSLEnabledProtocols", "", "", "",
            "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "SupportAccessLinkedMode", "", "", "",
            "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "True", "", "", "false", "", "false", "", "", "99", "", "", "", "SupportEnhancedSQL", "", "", "",
            "SupportNativeDataType", "Support Native Data Type", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportNativeDataType", "", "", "",
            "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportsCatalogsInTableDefinitions", "", "", "",
            "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "", "false", "", "false", "", "", "", "", "", "", "SupportsSchemasInTableDefinitions", "", "", "",
            "TestPooledConnection", "Test Pooled Connection", "boolean", "False", "", "", "false", "", "false", "", "", "99", "", "", "", "TestPooledConnection", "", "", "",
            "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "ThrowsKeyNotFound", "", "", "",
            "TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "TimeStringFormat", "", "", "",
            "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "TransactionAsBatch", "", "", "",
            "UID", "UID", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UID", "", "", "",
            "URL", "URL", "String", "", "", "", "false", "Authentication", "false", "", "2", "1", "", "", "", "URL", "", "", "",
            "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UseCacheInAccessLinkedMode", "", "", "",
            "UseColumnLabelAsColumnName", "Use Column Label As Column Name", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "UseColumnLabelAsColumnName", "", "", "",
            "UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "UseInternalSecurityAPI", "", "", "",
            "UsePlatformSSLValidator", "Use Platform SSL Validator", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "UsePlatformSSLValidator", "", "", "",
            "UserId", "User Id", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserId", "", "", "",
            "Username", "Username", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Username", "", "", "",
            "UserViewsSchemaName", "User Views Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "UserViewsSchemaName", "", "", "",
            "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "ValidateStoredProcedureParameters", "", "", "",
            "WebServerTimeout", "Web Server Timeout", "int", "120", "", "", "false", "OAuth", "false", "", "", "", "", "", "", "WebServerTimeout", "", "", ""
        };
        // On this first call the field and the returned value are the same array reference. Later
        // calls return it from the early exit above. Within the records, position 9 carries
        // "PASSWORD" or "SENSITIVE" for secret-bearing keys such as Password, FirewallPassword and
        // SSLClientCert. Position 12 holds a condition naming another key and its values, as in
        // Password's "AuthScheme=PASSWORD,ACL" and User's "AuthScheme=ACL". Position 14 holds UI
        // hints such as "FOLDERSELECTOR", "MULTILINE" or "CISAUTHCAT". Position 16 carries
        // "RequiredBasic" or "UnRequiredBasic"-style tags, and position 17 an example hint such as
        // ReplicaSet's. Position 8 is "true" for the described keys and "false" for the later
        // undescribed block. Boolean defaults appear as both "False" and "false".
        return properties;
    }
}

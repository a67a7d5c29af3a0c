/*
 * Supplies a table of configuration property definitions, mostly Redis connection, SSH, SSL,
 * caching and logging settings, as one flat array of strings that is built on first request and
 * kept for reuse. A shared static instance exposes the single method required by
 * PropertyDefinitionSource. That method fills a private field on its first call and returns the
 * same array on every later call. Each property takes a fixed run of consecutive strings, so a
 * reader has to step through the array by that run length rather than look for separators.
 */
package BribeBex;

/**
 * Implements PropertyDefinitionSource with no constructor of its own and no state except the
 * lazily built array. The class is package-private, so only code in the BribeBex package can name
 * it or reach its static instance directly. Every value it hands out, numbers and flags included,
 * is a Java String, so callers convert types themselves.
 */
class RedisPropertyDefinitions implements PropertyDefinitionSource {
  /**
   * Created eagerly when the class is loaded, so callers in the package can use it without
   * constructing anything. The field is public, static and not final, so code in the package could
   * replace it with another instance. The new instance would then start with its own null array
   * and rebuild it on its first call.
   */
  public static RedisPropertyDefinitions instance = new RedisPropertyDefinitions();
  /**
   * Holds null until getPropertyDefinitions runs for the first time and holds the built array
   * after that. No code here resets it to null, so the array is built at most once for each
   * instance under ordinary single-threaded use. Only the method below reads or writes this field.
   */
  private String[] definitions;

  /**
   * Returns the whole definition table. The first call builds it from a literal initializer and
   * stores it in the field, and later calls return that stored reference. A property's first
   * string is at index 19 times its position, counting from zero. For example, AuthScheme starts
   * at index 0 and its allowed values "Password,ACL" are at index 4. BrowsableSchemas starts at
   * index 19 and its description is at 19 + 5 = 24. The fifth string of an entry holds
   * comma-separated allowed values, and the sixteenth repeats the property name.
   */
  @Override
  public String[] getPropertyDefinitions()
  {
    // Serves as the cache check. Without it, each call would allocate and fill a new array of
    // several thousand strings. Because the field starts as null and only the assignment below
    // sets it, a non-null value always means the full table is already built.
    if (definitions != null)
    {
      // Returns the same array object that earlier calls returned, not a copy. Any change a caller
      // makes to an element is therefore seen by every later caller of this instance. The trailing
      // comma after the last literal entry is legal in a Java array initializer and does not add
      // an extra element, so the array length stays an exact multiple of 19.
      return definitions;
    }
    // Flat list of property definitions, 19 consecutive entries per property.
    definitions = new String[] {
    "AuthScheme","Auth Scheme","String","Password","Password,ACL","The authentication mechanism that the provider will use to authenticate with Redis.","false","Authentication","true","","1","1","","","","AuthScheme","RequiredBasic","","",
    
    "BrowsableSchemas","Browsable Schemas","String","","","Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .","false","Schema","true","","2","35","","","","BrowsableSchemas","","","",
    
    "DefineTables","Define Tables","String","","","Define the tables exposed by the provider using table names and Redis key patterns.","false","Connection","true","","1","2","","","","DefineTables","","","",
    
    "EnableCluster","Enable Cluster","boolean","false","","This field sets whether the Redis Cluster Mode is enabled.","false","Authentication","true","","7","1","","","","EnableCluster","UnRequiredBasic","","",
    
    "IgnoreTypeErrors","Ignore Type Errors","String","","","Removes support for the specified data types and ignores casting exceptions for those types.","false","","true","","","99","","","","IgnoreTypeErrors","","","",
    
    "LogicalDatabase","Logical Database","String","0","","The index of the Redis Logical Database.","false","Authentication","true","","4","1","","","","LogicalDatabase","UnrequiredBasic","","",
    
    "MaxRows","Max Rows","int","-1","","Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.","false","","true","","","99","","","","MaxRows","","","",
    
    "ParallelMode","Parallel Mode","boolean","false","","This option sets whether the provider should use multiple connections when connecting to Redis.","false","","true","","","99","","","","ParallelMode","","","",
    
    "Password","Password","String","","","The password used to authenticate with Redis.","true","Authentication","true","PASSWORD","6","1","AuthScheme=PASSWORD,ACL","","","Password","RequiredBasic","","",
    
    "PatternSeparator","Pattern Separator","String",":","","Define the table pattern's delimiter.","false","Connection","true","","3","2","","","","PatternSeparator","","","",
    
    "Port","Port","String","6379","","The port for the Redis database.","true","Authentication","true","","3","1","","","","Port","RequiredBasic","","",
    
    "PseudoColumns","Pseudo Columns","String","","","Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.","false","","true","","","99","","","","PseudoColumns","","","",
    
    "QueryTimeout","Query Timeout","String","-1","","The timeout in seconds for which the provider will wait for the query response. The default value is -1, which indicates the provider should never time out.","false","","true","","","99","","","","QueryTimeout","","","",
    
    "ReaderEndpoints","Reader Endpoints","String","","","The slave hosts and port array, which indicates the Redis Master/Slave cluster's slave instances, are split by a comma.","false","Connection","true","","4","2","","","","ReaderEndpoints","","","",
    
    "ReplicaSet","Replica Set","String","","","This property allows you to specify multiple servers in addition to the one configured in Server and Port . Specify both a server name and port; separate servers with a comma.","false","Authentication","true","","11","1","","","","ReplicaSet","UnRequiredBasic","e.g. 'server_url_1:6379,server_url_2:6379,...'","",
    
    "RowScanDepth","Row Scan Depth","int","50","","The maximum number of rows to scan to look for the columns available in a table.","false","","true","","","","","","","RowScanDepth","","","",
    
    "Server","Server","String","","","The host name or IP address of the server hosting the Redis instance.","true","Authentication","true","","2","1","","","","Server","RequiredBasic","","",
    
    "SSHAuthMode","SSH Auth Mode","String","Password","None,Password,Public_Key","The authentication method used when establishing an SSH Tunnel to the service.","false","SSH","true","","1","21","","","CISAUTHCAT","SSHAuthMode","","","",
    
    "SSHClientCert","SSH Client Cert","String","","","A certificate to be used for authenticating the SSHUser.","false","SSH","true","SENSITIVE","2","21","","","MULTILINE CISAUTHCAT","SSHClientCert","","","",
    
    "SSHClientCertPassword","SSH Client Cert Password","String","","","The password of the SSHClientCert key if it has one.","false","SSH","true","PASSWORD","3","21","","","CISAUTHCAT","SSHClientCertPassword","","","",
    
    "SSHClientCertSubject","SSH Client Cert Subject","String","*","","The subject of the SSH client certificate.","false","SSH","true","","4","21","","","CISAUTHCAT","SSHClientCertSubject","","","",
    
    "SSHClientCertType","SSH Client Cert Type","String","PEMKEY_BLOB","PFXBLOB,JKSBLOB,PEMKEY_BLOB,PPKBLOB,XMLBLOB","The type of SSHClientCert private key.","false","SSH","true","","5","21","","","CISAUTHCAT","SSHClientCertType","","","",
    
    "SSHPassword","SSH Password","String","","","The SSH password.","false","SSH","true","PASSWORD","9","21","","","CISAUTHCAT","SSHPassword","","","",
    
    "SSHPort","SSH Port","String","22","","The SSH port.","false","SSH","true","","7","21","","","CISAUTHCAT","SSHPort","","","",
    
    "SSHServer","SSH Server","String","","","The SSH server.","false","SSH","true","","6","21","","","CISAUTHCAT","SSHServer","","","",
    
    "SSHServerFingerprint","SSH Server Fingerprint","String","","","The SSH server fingerprint.","false","SSH","true","","10","21","","","CISAUTHCAT","SSHServerFingerprint","","","",
    
    "SSHUser","SSH User","String","","","The SSH user.","false","SSH","true","","8","21","","","CISAUTHCAT","SSHUser","","","",
    
    "SSLServerCert","SSL Server Cert","String","","","Specifies the certificate to be accepted from the server when connecting using TLS/SSL.","false","SSL","true","SENSITIVE","11","20","","","MULTILINE","SSLServerCert","","","",
    
    "SSLStartMode","SSL Start Mode","String","None","Automatic,Implicit,Explicit,None","This property determines how the provider starts the SSL negotiation.","false","SSL","true","","10","20","","","","SSLStartMode","","","",
    
    "TablePattern","Table Pattern","String","*:*","","Define the tables exposed by the provider using Redis key patterns.","false","Connection","true","","4","2","","","","TablePattern","","","",
    
    "TableScanDepth","Table Scan Depth","String","-1","","The maximum number of keys to scan when looking for tables available in your Redis database.","false","","true","","","99","","","","TableScanDepth","","","",
    
    "ThrowsKeyNotFound","Throws Key Not Found","boolean","false","","Specifies whether or not throws an exception if there is no rows updated.","false","","true","","","","","","","ThrowsKeyNotFound","","","",
    
    "Timeout","Timeout","int","60","","Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.","false","","true","","","99","","","ASTERIABASIC","Timeout","","","",
    
    "User","User","String","","","The username provided for authentication with Redis ACL.","true","Authentication","true","","5","1","AuthScheme=ACL","","","User","RequiredBasic","","",
    
    "UseSSH","Use SSH","boolean","false","","Whether to tunnel the Redis connection over SSH. Use SSH.","false","SSH","true","","15","21","","","","UseSSH","","","",
    
    "UseSSL","Use SSL","boolean","true","","This field sets whether SSL is enabled.","false","Authentication","true","","8","1","","","","UseSSL","UnRequiredBasic","","",
    
    "Verbosity","Verbosity","String","1","","Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.","false","Logging","true","","5","30","","","","Verbosity","","","",
    
    "AutoCache","Auto Cache","boolean","False","","","false","Caching","false","","1","40","","","","AutoCache","","","",
    
    "BatchSize","Batch Size","int","0","","","false","","false","","","99","","","","BatchSize","","","",
    
    "CacheConnection","Cache Connection","String","","","","false","Caching","false","","5","40","","","","CacheConnection","","","",
    
    "CacheDriver","Cache Driver","String","","","","false","Caching","false","","3","40","","","","CacheDriver","","","",
    
    "CacheLocation","Cache Location","String","","","","false","Caching","false","","10","40","","","FOLDERSELECTOR","CacheLocation","","","",
    
    "CacheMetadata","Cache Metadata","boolean","False","","","false","Caching","false","","20","40","","","","CacheMetadata","","","",
    
    "CacheTolerance","Cache Tolerance","int","600","","","false","Caching","false","","15","40","","","","CacheTolerance","","","",
    
    "FirewallPassword","Firewall Password","String","","","","false","Firewall","false","PASSWORD","5","25","","","","FirewallPassword","","","",
    
    "FirewallPort","Firewall Port","int","0","","","false","Firewall","false","","3","25","","","","FirewallPort","","","",
    
    "FirewallServer","Firewall Server","String","","","","false","Firewall","false","","2","25","","","","FirewallServer","","","",
    
    "FirewallType","Firewall Type","String","NONE","NONE,TUNNEL,SOCKS4,SOCKS5","","false","Firewall","false","","1","25","","","","FirewallType","","","",
    
    "FirewallUser","Firewall User","String","","","","false","Firewall","false","","4","25","","","","FirewallUser","","","",
    
    "Location","Location","String","","","","false","Schema","false","","1","35","","","DEFAULT FOLDERSELECTOR","Location","","","",
    
    "Logfile","Logfile","String","","","","false","Logging","false","","1","30","","","FILESELECTOR","Logfile","","","",
    
    "LogModules","Log Modules","String","","","","false","Logging","false","","6","30","","","","LogModules","","","",
    
    "MaxLogFileCount","Max Log File Count","int","-1","","","false","Logging","false","","11","30","","","","MaxLogFileCount","","","",
    
    "MaxLogFileSize","Max Log File Size","String","100MB","","","false","Logging","false","","10","30","","","","MaxLogFileSize","","","",
    
    "Offline","Offline","boolean","False","","","false","Caching","false","","16","40","","","","Offline","","","",
    
    "Other","Other","String","","","","false","","false","","","99","","","","Other","","","",
    
    "PoolIdleTimeout","Pool Idle Timeout","int","60","","","false","","false","","","99","","","","PoolIdleTimeout","","","",
    
    "PoolMaxSize","Pool Max Size","int","100","","","false","","false","","","99","","","","PoolMaxSize","","","",
    
    "PoolMinSize","Pool Min Size","int","1","","","false","","false","","","99","","","","PoolMinSize","","","",
    
    "PoolWaitTime","Pool Wait Time","int","60","","","false","","false","","","99","","","","PoolWaitTime","","","",
    
    "Readonly","Readonly","boolean","false","","","false","","false","","","99","","","","Readonly","","","",
    
    "RTK","RTK","String","","","","false","","false","","","99","","","","RTK","","","",
    
    "SSLClientCert","SSL Client Cert","String","","","","false","SSL","false","SENSITIVE","1","20","","","MULTILINE","SSLClientCert","","","",
    
    "SSLClientCertPassword","SSL Client Cert Password","String","","","","false","SSL","false","PASSWORD","3","20","","","","SSLClientCertPassword","","","",
    
    "SSLClientCertSubject","SSL Client Cert Subject","String","*","","","false","SSL","false","","4","20","","","","SSLClientCertSubject","","","",
    
    "SSLClientCertType","SSL Client Cert Type","String","PEMKEY_BLOB","USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB","","false","SSL","false","","2","20","","","","SSLClientCertType","","","",
    
    "Tables","Tables","String","","","","false","Schema","false","","3","35","","","","Tables","","","",
    
    "UserDefinedViews","User Defined Views","String","","","","false","","false","","","","","","","UserDefinedViews","","","",
    
    "Views","Views","String","","","","false","Schema","false","","4","35","","","","Views","","","",
    
    "AllowNormalizeBitAsBool","Allow Normalize Bit As Bool","boolean","false","","","false","","false","","","","","","","AllowNormalizeBitAsBool","","","",
    
    "AllowReadOnlyColumnsInUpdate","Allow Read Only Columns In Update","boolean","false","","","false","","false","","","","","","","AllowReadOnlyColumnsInUpdate","","","",
    
    "AppendZeroSuffixToDecimal","Append Zero Suffix To Decimal","boolean","True","","","false","","false","","","","","","","AppendZeroSuffixToDecimal","","","",
    
    "BooleanAsBit","Boolean As Bit","boolean","True","","","false","","false","","","","","","","BooleanAsBit","","","",
    
    "BooleanColumnSize","Boolean Column Size","String","","","","false","","false","","","","","","","BooleanColumnSize","","","",
    
    "CacheCommandTimeout","Cache Command Timeout","String","300","","","false","Caching","false","","50","40","","","","CacheCommandTimeout","","","",
    
    "CacheDbHasPoolingEnabled","Cache Db Has Pooling Enabled","boolean","false","","","false","","false","","","","","","","CacheDbHasPoolingEnabled","","","",
    
    "CacheOptions","Cache Options","String","","","","false","Caching","false","","53","40","","","","CacheOptions","","","",
    
    "CacheSchema","Cache Schema","String","","","","false","Caching","false","","25","40","","","","CacheSchema","","","",
    
    "CacheStatusConnection","Cache Status Connection","String","","","","false","Caching","false","","54","40","","","","CacheStatusConnection","","","",
    
    "CacheStatusProvider","Cache Status Provider","String","","","","false","Caching","false","","55","40","","","","CacheStatusProvider","","","",
    
    "CacheTransactionSize","Cache Transaction Size","String","","","","false","Caching","false","","56","40","","","","CacheTransactionSize","","","",
    
    "Charset","Charset","String","","","","false","","false","","","","","","","Charset","","","",
    
    "CheckPromptMode","Check Prompt Mode","boolean","True","","","false","","false","","","","","","","CheckPromptMode","","","",
    
    "Class","Class","String","","","","false","","false","","","","","","","Class","","","",
    
    "ClientCulture","Client Culture","String","","","","false","","false","","","","","","","ClientCulture","","","",
    
    "ConnectTimeout","Connect Timeout","String","","","","false","","false","","","","","","","ConnectTimeout","","","",
    
    "ContentBidiFormatStr","Content Bidi Format Str","String","","","","false","","false","","","","","","","ContentBidiFormatStr","","","",
    
    "ConvertDatetimeToGMT","Convert Datetime To GMT","boolean","","","","false","","false","","","","","","","ConvertDatetimeToGMT","","","",
    
    "Culture","Culture","String","","","","false","","false","","","","","","","Culture","","","",
    
    "CustomizedDefaultCatalogName","Customized Default Catalog Name","String","","","","false","","false","","","","","","","CustomizedDefaultCatalogName","","","",
    
    "CustomizedDefaultSchemaName","Customized Default Schema Name","String","","","","false","","false","","","","","","","CustomizedDefaultSchemaName","","","",
    
    "CustomizedLog","Customized Log","String","","","","false","","false","","","","","","","CustomizedLog","","","",
    
    "Database","Database","String","","","","false","","false","","","","","","","Database","","","",
    
    "DateStringFormat","Date String Format","String","","","","false","","false","","","","","","","DateStringFormat","","","",
    
    "DateTimeStringFormat","Date Time String Format","String","","","","false","","false","","","","","","","DateTimeStringFormat","","","",
    
    "DbTable","Db Table","String","","","","false","Spark","false","","1","51","","","","DbTable","","","",
    
    "DecimalRoundingMode","Decimal Rounding Mode","String","HalfEven","HalfEven,HalfUp","","false","","false","","","","","","","DecimalRoundingMode","","","",
    
    "DefaultBinarySize","Default Binary Size","String","","","","false","","false","","","","","","","DefaultBinarySize","","","",
    
    "DefaultColumnSize","Default Column Size","String","","","","false","","false","","","","","","","DefaultColumnSize","","","",
    
    "DefaultDecimalPrecision","Default Decimal Precision","String","","","","false","","false","","","","","","","DefaultDecimalPrecision","","","",
    
    "DefaultDecimalScale","Default Decimal Scale","String","","","","false","","false","","","","","","","DefaultDecimalScale","","","",
    
    "DefaultLongVarcharColumnSize","Default Long Varchar Column Size","String","","","","false","","false","","","","","","","DefaultLongVarcharColumnSize","","","",
    
    "DefaultTimestampScale","Default Timestamp Scale","String","","","","false","","false","","","","","","","DefaultTimestampScale","","","",
    
    "DisableTelemetry","Disable Telemetry","String","","","","false","","false","","","","","","","DisableTelemetry","","","",
    
    "Driver","Driver","String","","","","false","","false","","","","","","","Driver","","","",
    
    "DriverConfigOnly","Driver Config Only","String","","","","false","","false","","","","","","","DriverConfigOnly","","","",
    
    "EmptyDateValue","Empty Date Value","String","","","","false","","false","","","","","","","EmptyDateValue","","","",
    
    "EnabledScriptTypes","Enabled Script Types","String","","","","false","","false","","","99","","","","EnabledScriptTypes","","","",
    
    "EnableExecSpSchemaOnlyQuery","Enable Exec Sp Schema Only Query","boolean","false","","","false","","false","","","","","","","EnableExecSpSchemaOnlyQuery","","","",
    
    "EnableLooseCriteriaEvaluation","Enable Loose Criteria Evaluation","boolean","false","","","false","","false","","","","","","","EnableLooseCriteriaEvaluation","","","",
    
    "EnableMultipeSyncs","Enable Multipe Syncs","boolean","false","","","false","","false","","","","","","","EnableMultipeSyncs","","","",
    
    "EnablePowerBICriteriaModifier","Enable Power BI Criteria Modifier","boolean","false","","","false","","false","","","","","","","EnablePowerBICriteriaModifier","","","",
    
    "EnableSelect","Enable Select","boolean","true","","","false","","false","","7","1","","","","EnableSelect","","","",
    
    "EncAlgo","Enc Algo","String","","","","false","","false","","","","","","","EncAlgo","","","",
    
    "EncIV","Enc IV","String","","","","false","","false","","","","","","","EncIV","","","",
    
    "EncKey","Enc Key","String","","","","false","","false","","","","","","","EncKey","","","",
    
    "EncKeyLen","Enc Key Len","String","","","","false","","false","","","","","","","EncKeyLen","","","",
    
    "ExcludeEmbeddedSchemas","Exclude Embedded Schemas","boolean","False","","","false","","false","","","","","","","ExcludeEmbeddedSchemas","","","",
    
    "ExecuteStoredProcForSchema","Execute Stored Proc For Schema","boolean","True","","","false","","false","","","","","","","ExecuteStoredProcForSchema","","","",
    
    "FetchSize","Fetch Size","int","","","","false","Spark","false","","3","51","","","","FetchSize","","","",
    
    "HideConnectionStringInLog","Hide Connection String In Log","boolean","False","","","false","","false","","","","","","","HideConnectionStringInLog","","","",
    
    "HideCustomerDataInExceptions","Hide Customer Data In Exceptions","boolean","False","","","false","","false","","","","","","","HideCustomerDataInExceptions","","","",
    
    "HideProperties","Hide Properties","String","","","","false","","false","","","99","","","","HideProperties","","","",
    
    "IdentifierQuoteString","Identifier Quote String","String","","","","false","","false","","","","","","","IdentifierQuoteString","","","",
    
    "IgnoreTypes","Ignore Types","String","","","","false","","false","","","","","","","IgnoreTypes","","","",
    
    "IncludeSpResultColumns","Include Sp Result Columns","boolean","False","","","false","","false","","","","","","","IncludeSpResultColumns","","","",
    
    "IncludeSynonyms","Include Synonyms","String","","","","false","","false","","","","","","","IncludeSynonyms","","","",
    
    "InvariantDecimalString","Invariant Decimal String","boolean","False","","","false","","false","","","","","","","InvariantDecimalString","","","",
    
    "Jar","Jar","String","","","","false","","false","","","","","","","Jar","","","",
    
    "JavaTrustStorePassword","Java Trust Store Password","String","","","","false","","false","","","","","","","JavaTrustStorePassword","","","",
    
    "JavaTrustStorePath","Java Trust Store Path","String","","","","false","","false","","","","","","","JavaTrustStorePath","","","",
    
    "JavaTrustStoreProvider","Java Trust Store Provider","String","","","","false","","false","","","","","","","JavaTrustStoreProvider","","","",
    
    "JavaTrustStoreType","Java Trust Store Type","String","","","","false","","false","","","","","","","JavaTrustStoreType","","","",
    
    "JdbcDriverClassName","Jdbc Driver Class Name","String","","","","false","","false","","","","","","","JdbcDriverClassName","","","",
    
    "JdbcURL","Jdbc URL","String","","","","false","","false","","","","","","","JdbcURL","","","",
    
    "LogPrefix","Log Prefix","String","","","","false","Logging","false","","20","30","","","","LogPrefix","","","",
    
    "MaxBinarySize","Max Binary Size","String","","","","false","","false","","","","","","","MaxBinarySize","","","",
    
    "MaxKeyColumnSize","Max Key Column Size","String","","","","false","","false","","","","","","","MaxKeyColumnSize","","","",
    
    "MaxPages","Max Pages","int","5","","","false","","false","","","99","","","","MaxPages","","","",
    
    "MaxPrecision","Max Precision","String","","","","false","","false","","","","","","","MaxPrecision","","","",
    
    "MaxThreads","Max Threads","String","5","","","false","","false","","","","","","","MaxThreads","","","",
    
    "MetadataBidiFormatStr","Metadata Bidi Format Str","String","","","","false","","false","","","","","","","MetadataBidiFormatStr","","","",
    
    "MetadataSources","Metadata Sources","String","ALL","ALL,User","","false","","false","","","","","","","MetadataSources","","","",
    
    "MinimumDateTime","Minimum Date Time","boolean","","","","false","","false","","","","","","","MinimumDateTime","","","",
    
    "OAuthEncryptKey","OAuth Encrypt Key","String","","","","false","OAuth","false","SENSITIVE","60","10","","","","OAuthEncryptKey","","","",
    
    "OdaDriverClass","Oda Driver Class","String","","","","false","","false","","","","","","","OdaDriverClass","","","",
    
    "OdaJndiName","Oda Jndi Name","String","","","","false","","false","","","","","","","OdaJndiName","","","",
    
    "OdaPassword","Oda Password","String","","","","false","","false","PASSWORD","","","","","","OdaPassword","","","",
    
    "OdaPropertyConfigId","Oda Property Config Id","String","","","","false","","false","","","","","","","OdaPropertyConfigId","","","",
    
    "OdaURL","Oda URL","String","","","","false","","false","","","","","","","OdaURL","","","",
    
    "OdaUser","Oda User","String","","","","false","","false","","","","","","","OdaUser","","","",
    
    "OEMKey","OEM Key","String","","","","false","","false","SENSITIVE","","","","","","OEMKey","","","",
    
    "PlatformSSLValidatorMode","Platform SSL Validator Mode","String","ChainAndHostname","ChainAndHostname,ChainOnly,None","","false","","false","","","","","","","PlatformSSLValidatorMode","","","",
    
    "PLI","PLI","String","","","","false","","false","SENSITIVE","","","","","","PLI","","","",
    
    "PreferredDateFormats","Preferred Date Formats","String","","","","false","","false","","","","","","","PreferredDateFormats","","","",
    
    "PreferredTimeFormats","Preferred Time Formats","String","","","","false","","false","","","","","","","PreferredTimeFormats","","","",
    
    "PreloadDataLocation","Preload Data Location","String","","","","false","","false","","","","","","FILESELECTOR","PreloadDataLocation","","","",
    
    "Prompt","Prompt","String","","","","false","","false","","","","","","","Prompt","","","",
    
    "ProviderPermissions","Provider Permissions","String","All","","","false","","false","","","","","","","ProviderPermissions","","","",
    
    "PWD","PWD","String","","","","false","","false","PASSWORD","","","","","","PWD","","","",
    
    "Query","Query","String","","","","false","Spark","false","","2","51","","","","Query","","","",
    
    "QueryCache","Query Cache","String","","","","false","Caching","false","","57","40","","","","QueryCache","","","",
    
    "QueryEngineMode","Query Engine Mode","String","CaseInsensitive","CaseInsensitive,CaseSensitive","","false","","false","","","","","","","QueryEngineMode","","","",
    
    "RefreshMetadataOnSchemaDiscovery","Refresh Metadata On Schema Discovery","boolean","False","","","false","","false","","","","","","","RefreshMetadataOnSchemaDiscovery","","","",
    
    "RemarksReporting","Remarks Reporting","String","","","","false","","false","","","","","","","RemarksReporting","","","",
    
    "ReplaceInvalidDatesWithNull","Replace Invalid Dates With Null","boolean","False","","","false","","false","","","","","","","ReplaceInvalidDatesWithNull","","","",
    
    "ReplaceInvalidValuesWithNull","Replace Invalid Values With Null","boolean","False","","","false","","false","","","","","","","ReplaceInvalidValuesWithNull","","","",
    
    "ReplicateIgnoreDeletedErrors","Replicate Ignore Deleted Errors","boolean","False","","","false","Caching","false","","58","40","","","","ReplicateIgnoreDeletedErrors","","","",
    
    "ReplicateInterval","Replicate Interval","String","","","","false","Caching","false","","59","40","","","","ReplicateInterval","","","",
    
    "ReplicateStartDate","Replicate Start Date","String","","","","false","Caching","false","","60","40","","","","ReplicateStartDate","","","",
    
    "ReportMetadataExceptions","Report Metadata Exceptions","String","None","None,Fatal,All","","false","","false","","","","","","","ReportMetadataExceptions","","","",
    
    "ReturnCatalog","Return Catalog","boolean","","","","false","","false","","","","","","","ReturnCatalog","","","",
    
    "ReturnSchema","Return Schema","boolean","","","","false","","false","","","","","","","ReturnSchema","","","",
    
    "ReturnViewsAsTables","Return Views As Tables","String","","","","false","","false","","","","","","","ReturnViewsAsTables","","","",
    
    "SchemaCacheDuration","Schema Cache Duration","String","3600","","","false","","false","","","","","","","SchemaCacheDuration","","","",
    
    "SelectMethod","Select Method","String","","","","false","","false","","","","","","","SelectMethod","","","",
    
    "Serialization.Format","Serialization.Format","String","","","","false","Spark","false","","4","51","","","","Serialization.Format","","","",
    
    "SetBigStringTryClob","Set Big String Try Clob","boolean","","","","false","","false","","","","","","","SetBigStringTryClob","","","",
    
    "SQLDBMSName","SQLDBMS Name","String","","","","false","","false","","","","","","","SQLDBMSName","","","",
    
    "SSLCert","SSL Cert","String","","","","false","","false","SENSITIVE","","","","","MULTILINE","SSLCert","","","",
    
    "SSLEnabledProtocols","SSL Enabled Protocols","int","4032","","","false","","false","","","99","","","","SSLEnabledProtocols","","","",
    
    "SupportAccessLinkedMode","Support Access Linked Mode","boolean","True","","","false","","false","","","","","","","SupportAccessLinkedMode","","","",
    
    "SupportEnhancedSQL","Support Enhanced SQL","boolean","True","","","false","","false","","","99","","","","SupportEnhancedSQL","","","",
    
    "SupportNativeDataType","Support Native Data Type","boolean","False","","","false","","false","","","","","","","SupportNativeDataType","","","",
    
    "SupportsCatalogsInTableDefinitions","Supports Catalogs In Table Definitions","boolean","False","","","false","","false","","","","","","","SupportsCatalogsInTableDefinitions","","","",
    
    "SupportsSchemasInTableDefinitions","Supports Schemas In Table Definitions","boolean","False","","","false","","false","","","","","","","SupportsSchemasInTableDefinitions","","","",
    
    "TestPooledConnection","Test Pooled Connection","boolean","False","","","false","","false","","","99","","","","TestPooledConnection","","","",
    
    "ThrowsKeyNotFound","Throws Key Not Found","boolean","false","","","false","","false","","","","","","","ThrowsKeyNotFound","","","",
    
    "TimeStringFormat","Time String Format","String","","","","false","","false","","","","","","","TimeStringFormat","","","",
    
    "TransactionAsBatch","Transaction As Batch","boolean","false","","","false","","false","","","","","","","TransactionAsBatch","","","",
    
    "UID","UID","String","","","","false","","false","","","","","","","UID","","","",
    
    "URL","URL","String","","","","false","Authentication","false","","2","1","","","","URL","","","",
    
    "UseCacheInAccessLinkedMode","Use Cache In Access Linked Mode","String","","","","false","","false","","","","","","","UseCacheInAccessLinkedMode","","","",
    
    "UseColumnLabelAsColumnName","Use Column Label As Column Name","boolean","false","","","false","","false","","","","","","","UseColumnLabelAsColumnName","","","",
    
    "UseInternalSecurityAPI","Use Internal Security API","boolean","","","","false","","false","","","","","","","UseInternalSecurityAPI","","","",
    
    "UsePlatformSSLValidator","Use Platform SSL Validator","boolean","","","","false","","false","","","","","","","UsePlatformSSLValidator","","","",
    
    "UserId","User Id","String","","","","false","","false","","","","","","","UserId","","","",
    
    "Username","Username","String","","","","false","","false","","","","","","","Username","","","",
    
    "UserViewsSchemaName","User Views Schema Name","String","","","","false","","false","","","","","","","UserViewsSchemaName","","","",
    
    "ValidateStoredProcedureParameters","Validate Stored Procedure Parameters","boolean","True","","","false","","false","","","","","","","ValidateStoredProcedureParameters","","","",
    
    "WebServerTimeout","Web Server Timeout","int","120","","","false","OAuth","false","","","","","","","WebServerTimeout","","","",
    
    };
    // Returns the array that was just assigned to the field, so the first caller gets the same
    // object that later calls will return. Defaults are stored as text and are not always in the
    // same form. Boolean defaults appear as "true", "True", "false", "False" or an empty string
    // (as for ConvertDatetimeToGMT), and int defaults appear as strings such as "-1", "60" or "".
    // Code that reads this table must parse these itself and must handle the empty string. Some
    // entries carry extra strings in later positions. For example, Password has
    // "AuthScheme=PASSWORD,ACL" and User has "AuthScheme=ACL" as their thirteenth string, and some
    // entries have space-separated words such as "MULTILINE CISAUTHCAT" as their fifteenth string.
    return definitions;
  }
}

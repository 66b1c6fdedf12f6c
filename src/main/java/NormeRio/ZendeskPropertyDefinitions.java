/*
 * Supplies the full catalog of connection settings for a Zendesk connector as one flat array of
 * strings, through the single ConnectionPropertyProvider method getPropertyMetadata. The class
 * holds no state, and every value is a literal, so each call yields the same table and any change
 * means editing the literals. Entries refer to one another by name in condition strings such as
 * FirewallServer=NotEmpty or AuthScheme=Basic,APIToken, so renaming a property means updating
 * every condition that names it. The layout is purely positional, in fixed strides of 15, so a
 * record can only be found by its index.
 */
package NormeRio;

/**
 * Each call to getPropertyMetadata builds a new array, so a caller may change the one it gets
 * without affecting later calls or other callers. The string literals inside are shared by all
 * arrays.
 */
class ZendeskPropertyDefinitions implements ConnectionPropertyProvider {

	// Each property takes 15 consecutive entries, starting with its name, display name, type, default value and
	// allowed values, followed by its description.
	@Override
	public String[] getPropertyMetadata() {
		// Property k occupies indices 15k through 15k+14, and no separator or count is stored, so
		// the array length must stay a multiple of 15; adding or dropping one literal shifts every
		// later record. For example, ApiToken fills indices 0 to 14, AutoCache starts at 15 with
		// its default "false" at 18, and BrowsableSchemas starts at 30. Numeric and boolean
		// defaults are text too ("600", "-1"), and booleans appear as both "True" and "false".
		// Each allowed-values list, such as FirewallType's, is comma separated and contains that
		// property's default, here "NONE".
		return new String[] {
				"ApiToken", "Api Token", "String", "", "", "API token of the currently authenticated user.", "true",
						"OAuth", "true", "SENSITIVE", "2", "1", "AuthScheme=APIToken", "", "",

				"AutoCache", "Auto Cache", "boolean", "false", "",
						"Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .",
						"false", "Caching", "true", "", "", "", "", "", "",

				"BrowsableSchemas", "Browsable Schemas", "String", "", "",
						"This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.",
						"false", "Schema", "true", "", "", "", "", "", "",

				"CacheLocation", "Cache Location", "String", "", "",
						"Specifies the path to the cache when caching to a file.", "false", "Caching", "true", "", "",
						"", "", "", "FOLDERSELECTOR",

				"CacheMetadata", "Cache Metadata", "boolean", "false", "",
						"This property determines whether or not to cache the table metadata to a file store.", "false",
						"Caching", "true", "", "", "", "", "", "",

				"CacheTolerance", "Cache Tolerance", "int", "600", "",
						"The tolerance for stale data in the cache specified in seconds when using AutoCache .",
						"false", "Caching", "true", "", "", "", "", "", "",

				"FirewallPassword", "Firewall Password", "String", "", "",
						"A password used to authenticate to a proxy-based firewall.", "false", "Firewall", "true",
						"PASSWORD", "4", "", "FirewallServer=NotEmpty", "", "",

				"FirewallPort", "Firewall Port", "int", "0", "", "The TCP port for a proxy-based firewall.", "false",
						"Firewall", "true", "", "5", "", "FirewallServer=NotEmpty", "", "",

				"FirewallServer", "Firewall Server", "String", "", "",
						"The name or IP address of a proxy-based firewall.", "false", "Firewall", "true", "", "2", "",
						"FirewallType=TUNNEL,SOCKS4,SOCKS5", "", "",

				"FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5",
						"The protocol used by a proxy-based firewall.", "false", "Firewall", "true", "", "1", "", "", "",
						"",

				"FirewallUser", "Firewall User", "String", "", "",
						"The user name to use to authenticate with a proxy-based firewall.", "false", "Firewall", "true",
						"", "3", "", "FirewallServer=NotEmpty", "", "",

				"Location", "Location", "String", "", "",
						"A path to the directory that contains the schema files defining tables, views, and stored procedures.",
						"false", "Schema", "true", "", "", "", "", "", "DEFAULT FOLDERSELECTOR",

				"Logfile", "Logfile", "String", "", "",
						"A filepath which designates the name and location of the log file.", "false", "Logging", "true",
						"", "", "", "", "", "FILESELECTOR",

				"LogModules", "Log Modules", "String", "", "", "Core modules to be included in the log file.", "false",
						"Logging", "true", "", "", "", "", "", "",

				"MaxLogFileCount", "Max Log File Count", "int", "-1", "",
						"A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.",
						"false", "Logging", "true", "", "", "", "Logfile=NotEmpty", "", "",

				"MaxLogFileSize", "Max Log File Size", "String", "100MB", "",
						"A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.",
						"false", "Logging", "true", "", "", "", "Logfile=NotEmpty", "", "",

				"MaxRows", "Max Rows", "int", "-1", "",
						"Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.",
						"false", "Misc", "true", "", "", "", "", "", "",

				"Offline", "Offline", "boolean", "false", "",
						"Use offline mode to get the data from the cache instead of the live source.", "false",
						"Caching", "true", "", "", "", "", "", "",

				"Other", "Other", "String", "", "", "These hidden properties are used only in specific use cases.",
						"false", "Misc", "true", "", "", "", "", "", "",

				"Pagesize", "Pagesize", "int", "100", "",
						"The number of results to return per page of data retrieved from Zendesk.", "false", "", "true",
						"", "", "", "", "", "",

				"Password", "Password", "String", "", "", "The password used to authenticate the user.", "true",
						"Authentication", "true", "PASSWORD", "3", "1", "AuthScheme=Basic", "", "",

				"ProxyAuthScheme", "Proxy Auth Scheme", "String", "BASIC", "BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY",
						"The authentication type to use to authenticate to the ProxyServer proxy.", "false", "Proxy",
						"true", "", "3", "", "ProxyAutoDetect=false", "", "",

				"ProxyAutoDetect", "Proxy Auto Detect", "boolean", "True", "",
						"This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.",
						"false", "Proxy", "true", "", "1", "", "", "", "",

				"ProxyExceptions", "Proxy Exceptions", "String", "", "",
						"A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .",
						"false", "Proxy", "true", "", "", "", "ProxyServer=NotEmpty", "", "",

				"ProxyPassword", "Proxy Password", "String", "", "",
						"A password to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true",
						"PASSWORD", "5", "", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "",

				"ProxyPort", "Proxy Port", "int", "80", "", "The TCP port the ProxyServer proxy is running on.",
						"false", "Proxy", "true", "", "6", "", "ProxyServer=NotEmpty", "", "",

				"ProxyServer", "Proxy Server", "String", "", "",
						"The hostname or IP address of a proxy to route HTTP traffic through.", "false", "Proxy", "true",
						"", "2", "", "ProxyAutoDetect=false", "", "",

				"ProxySSLType", "Proxy SSL Type", "String", "AUTO", "AUTO,ALWAYS,NEVER,TUNNEL",
						"The SSL type to use when connecting to the ProxyServer proxy.", "false", "Proxy", "true", "",
						"7", "", "ProxyServer=NotEmpty", "", "",

				"ProxyUser", "Proxy User", "String", "", "",
						"A user name to be used to authenticate to the ProxyServer proxy.", "false", "Proxy", "true",
						"", "4", "", "ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY", "", "",

				"PseudoColumns", "Pseudo Columns", "String", "", "",
						"This property indicates whether or not to include pseudo columns as columns to the table.",
						"false", "Misc", "true", "", "", "", "", "", "",

				"Readonly", "Readonly", "boolean", "false", "",
						"You can use this property to enforce read-only access to Zendesk from the provider.", "false",
						"Misc", "true", "", "", "", "", "", "",

				"RTK", "RTK", "String", "", "", "The runtime key used for licensing.", "false",
						"Misc", "true", "", "", "", "", "", "",

				"SSLServerCert", "SSL Server Cert", "String", "", "",
						"The certificate to be accepted from the server when connecting using TLS/SSL.", "false", "SSL",
						"true", "", "", "", "", "", "MULTILINE",

				"SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "",
						"This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.",
						"false", "Misc", "true", "", "", "", "", "", "",

				"Tables", "Tables", "String", "", "",
						"This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.",
						"false", "Schema", "true", "", "", "", "", "", "",

				"Timeout", "Timeout", "int", "60", "",
						"The value in seconds until the timeout error is thrown, canceling the operation.", "false",
						"Misc", "true", "", "", "", "", "", "ASTERIABASIC",

				"URL", "URL", "String", "", "", "The URL is your Zendesk Support URL.", "true",
						"Authentication", "true", "", "1", "1", "", "", "",

				"UseIncrementalAPI", "Use Incremental API", "boolean", "false", "",
						"Set this property to true, to make use of the Zendesk Incremental API.", "true", "", "true", "",
						"", "", "", "", "",

				"User", "User", "String", "", "", "The Zendesk user account used to authenticate.", "true",
						"Authentication", "true", "", "2", "1", "AuthScheme=Basic,APIToken", "", "",

				"Verbosity", "Verbosity", "String", "1", "",
						"The verbosity level that determines the amount of detail included in the log file.", "false",
						"Logging", "true", "", "", "", "", "", "",

				"Views", "Views", "String", "", "",
						"Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.",
						"false", "Schema", "true", "", "", "", "", "", "",

				"CallbackURL", "Callback URL", "String", "", "", "", "false", "OAuth", "false", "", "", "",
						"AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1",

				"InitiateOAuth", "Initiate OAuth", "String", "OFF", "OFF,GETANDREFRESH", "", "false", "OAuth", "false",
						"", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1",

				"OAuthAccessToken", "OAuth Access Token", "String", "", "", "", "true", "OAuth", "false", "SENSITIVE",
						"", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "OAUTHREQ CATORDINAL=1",

				"OAuthClientId", "OAuth Client Id", "String", "", "", "", "false", "OAuth", "false", "", "", "",
						"AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "OAUTHFIELD CATORDINAL=1",

				"OAuthClientSecret", "OAuth Client Secret", "String", "", "", "", "false", "OAuth", "false",
						"SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "",
						"OAUTHFIELD CATORDINAL=1",

				"OAuthExpiresIn", "OAuth Expires In", "String", "", "", "", "false", "OAuth", "false", "", "", "",
						"AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "CATORDINAL=1",

				"OAuthRefreshToken", "OAuth Refresh Token", "String", "", "", "", "false", "OAuth", "false",
						"SENSITIVE", "", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "CATORDINAL=1",

				"OAuthSettingsLocation", "OAuth Settings Location", "String", "", "", "", "false", "OAuth", "false", "",
						"", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1 FILESELECTOR",

				"OAuthTokenTimestamp", "OAuth Token Timestamp", "String", "", "", "", "false", "OAuth", "false", "",
						"", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "true", "CATORDINAL=1",

				"OAuthVerifier", "OAuth Verifier", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE", "",
						"", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "CATORDINAL=1",

				"AllowLoadLocalInfile", "Allow Load Local Infile", "String", "", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"AllowLocalInfile", "Allow Local Infile", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "",
						"false", "", "", "", "", "", "",

				"AuthScheme", "Auth Scheme", "String", "Basic", "Basic,APIToken,OAuth", "", "false", "Authentication",
						"false", "", "", "", "", "", "",

				"BooleanAsBit", "Boolean As Bit", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "",
						"",

				"BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"CacheCommandTimeout", "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false",
						"", "", "", "", "", "",

				"CacheOptions", "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "", "", "",
						"", "",

				"CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "",
						"",

				"CacheStatusConnection", "Cache Status Connection", "String", "", "", "", "false", "Caching", "false",
						"", "", "", "", "", "",

				"CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "",
						"", "", "", "", "",

				"CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "",
						"", "", "", "", "",

				"Charset", "Charset", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "", "",
						"", "", "",

				"Class", "Class", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "", "", "", "",
						"",

				"ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"Culture", "Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"Database", "Database", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"DateStringFormat", "Date String Format", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", "", "false", "", "false", "",
						"", "", "", "", "",

				"DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "", "",
						"", "", "",

				"DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"DisableTelemetry", "Disable Telemetry", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "", "", "",
						"",

				"EnabledScriptTypes", "Enabled Script Types", "String", "", "", "", "false", "Misc", "false", "", "",
						"99", "", "", "",

				"EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", "", "false", "",
						"false", "", "", "", "", "", "",

				"EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "", "",
						"", "", "",

				"EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", "", "false",
						"", "false", "", "", "", "", "", "",

				"EncAlgo", "Enc Algo", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"EncIV", "Enc IV", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"EncKey", "Enc Key", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"EncKeyLen", "Enc Key Len", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "String", "False", "", "", "false", "", "false",
						"", "", "", "", "", "",

				"ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "String", "True", "", "", "false", "",
						"false", "", "", "", "", "", "",

				"HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "false", "", "", "false", "",
						"false", "", "", "", "", "", "",

				"HideProperties", "Hide Properties", "String", "", "", "", "false", "Misc", "false", "", "", "", "",
						"", "",

				"IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"IgnoreTypes", "Ignore Types", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"IncludeSynonyms", "Include Synonyms", "String", "", "", "", "false", "", "false", "", "", "", "", "",
						"",

				"Jar", "Jar", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", "", "false", "", "false", "", "", "",
						"", "", "",

				"JdbcURL", "Jdbc URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"LogPrefix", "Log Prefix", "String", "", "", "", "false", "Logging", "false", "", "", "", "", "", "",

				"MaxKeyColumnSize", "Max Key Column Size", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"MaxPrecision", "Max Precision", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"MaxThreads", "Max Threads", "String", "5", "", "", "false", "", "false", "", "", "", "", "", "",

				"MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", "", "false", "", "false", "",
						"", "", "", "", "",

				"MinimumDateTime", "Minimum Date Time", "boolean", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", "", "false", "OAuth", "false", "SENSITIVE",
						"", "", "AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

				"OAuthTokenLeaseTime", "OAuth Token Lease Time", "int", "0", "", "", "false", "", "false", "", "", "",
						"", "", "MULTILINE",

				"OdaDriverClass", "Oda Driver Class", "String", "", "", "", "false", "", "false", "", "", "", "", "",
						"",

				"OdaJndiName", "Oda Jndi Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"OdaPassword", "Oda Password", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "",
						"",

				"OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", "", "false", "", "false", "", "", "",
						"", "", "",

				"OdaURL", "Oda URL", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"OdaUser", "Oda User", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"OEMKey", "OEM Key", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "",

				"PLI", "PLI", "String", "", "", "", "false", "", "false", "SENSITIVE", "", "", "", "", "",

				"PreferredDateFormats", "Preferred Date Formats", "String", "", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"PreloadDataLocation", "Preload Data Location", "String", "", "", "", "false", "", "false", "", "", "",
						"", "", "FILESELECTOR",

				"Prompt", "Prompt", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"ProviderPermissions", "Provider Permissions", "String", "All", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"PWD", "PWD", "String", "", "", "", "false", "", "false", "PASSWORD", "", "", "", "", "",

				"QueryCache", "Query Cache", "String", "", "", "", "false", "Caching", "false", "", "", "", "", "",
						"",

				"RemarksReporting", "Remarks Reporting", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "false", "", "", "false", "",
						"false", "", "", "", "", "", "",

				"ReplaceInvalidTypesWithNull", "Replace Invalid Types With Null", "boolean", "false", "", "", "false", "",
						"false", "", "", "", "", "", "",

				"ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "false", "", "", "false",
						"Caching", "false", "", "", "", "", "", "",

				"ReplicateInterval", "Replicate Interval", "String", "", "", "", "false", "Caching", "false", "", "",
						"", "", "", "",

				"ReplicateStartDate", "Replicate Start Date", "String", "", "", "", "false", "Caching", "false", "",
						"", "", "", "", "",

				"ReturnCatalog", "Return Catalog", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"ReturnSchema", "Return Schema", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"ReturnViewsAsTables", "Return Views As Tables", "String", "", "", "", "false", "", "false", "", "", "",
						"", "", "",

				"SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"Scope", "Scope", "String", "", "", "", "false", "OAuth", "false", "", "", "",
						"AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD", "", "",

				"SelectMethod", "Select Method", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"SSLCert", "SSL Cert", "String", "", "", "", "false", "", "false", "", "", "", "", "", "MULTILINE",

				"SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", "", "false", "", "false",
						"", "", "", "", "", "",

				"SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "",
						"", "false", "", "false", "", "", "", "", "", "",

				"SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", "",
						"false", "", "false", "", "", "", "", "", "",

				"ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "", "", "", "false", "", "false", "", "", "",
						"", "", "",

				"TimeStringFormat", "Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"UID", "UID", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", "", "false", "",
						"false", "", "", "", "", "", "",

				"UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", "", "false", "", "false", "",
						"", "", "", "", "",

				"UserDefinedViews", "User Defined Views", "String", "", "", "", "false", "", "false", "", "", "", "",
						"", "",

				"Username", "Username", "String", "", "", "", "false", "", "false", "", "", "", "", "", "",

				"UserViewsSchemaName", "User Views Schema Name", "String", "", "", "", "false", "", "false", "", "",
						"", "", "", "",

				"ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "String", "False", "", "",
						"false", "", "false", "", "", "", "", "", "" };
	}

}

/*
 * Holds the static configuration of a data connector: identity and vendor strings, groups of
 * connection-property names, and a flat table that describes every connection property.
 * buildConnectionProperties packs 61 property descriptions into one string array, 14 entries
 * apiece, and passes it to the ConnectionProperties constructor; this class never reads the
 * entries back. The name groups, the supported operations and operators, and the answers of
 * getProviderInfo are all reached through static getters. The operations and operators are built
 * on first request and then cached in static fields, so no call order is needed between the
 * methods.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so an instance made through the implicit constructor carries no state of
 * its own; callers use the class name directly.
 */
public class ZendeskConfig {
	// Connector identification
	public static String tableauConnectorId = "cdata.tableau.zendesk";
	public static String productCode = "FZTFV";
	/**
	 * getProviderInfo returns this field for the Datasource key, so reassigning it at run time
	 * changes that answer as well.
	 */
	public static String productName = "Zendesk";
	
	// The build number for this connector
	public static String buildNumber = "7832";
	
	// Vendor information
	public static String blank = "";
	public static String vendorName = "Acme Corp.";
	public static String vendorUrl = "www.acme.example";
	public static String copyrightNotice = "All rights reserved.";
	public static String jarName = "cdata.jdbc.zendesk.jar";
	
	// Property names grouped by how they are treated
	private static String[] passwordProperties = {"FirewallPassword","OdaPassword","Password","ProxyPassword","PWD"};
	/**
	 * ApiToken, OAuthAccessToken, OAuthClientSecret, OAuthRefreshToken and OAuthVerifier here are
	 * the five blocks in buildConnectionProperties whose tenth entry is SENSITIVE.
	 */
	private static String[] secretProperties = {"ApiToken","OAuthAccessToken","OAuthClientSecret","OAuthEncryptKey","OAuthRefreshToken","OAuthVerifier","OEMKey","PLI"};
	/**
	 * Exactly the four property names whose ninth entry in buildConnectionProperties is true, so
	 * this array and those blocks must change together.
	 */
	private static String[] oauthProperties = {"OAuthAccessToken","OAuthExpiresIn","OAuthRefreshToken","OAuthTokenTimestamp"};
	/**
	 * Empty rather than null, so callers of getIgnoredProperties can loop over it without a null
	 * check.
	 */
	private static String[] ignoredProperties = {};
	
	// Lazily initialized capabilities of the provider
	private static String[] supportedOperators;
	/**
	 * Like supportedOperators above, this stays null until its getter first runs; the getter then
	 * stores the built value here and returns that same object on every later call.
	 */
	private static String supportedOperations;
	
	// Each property is described by 14 consecutive entries: display name, description, type,
	// allowed values, default value, category, then flags, sensitivity, property name, display order
	// and the filter expression that controls when it applies
	public static ConnectionProperties buildConnectionProperties() {
		// Property k, counting from 0, occupies indices 14k to 14k+13 of the final array;
		// Password, the third block, spans 28 to 41, with its property name at 38 and its filter
		// at 41. Entries are read by position, so each block must add exactly 14 strings even when
		// most of them are empty.
		List<String> conPropsList = new ArrayList<String>();
		
		// The seventh entry is true here and in User, Password, Use Incremental API, Api Token and
		// OAuth Access Token only; the thirteenth entry is 1 in just the URL, User, Password and
		// Api Token blocks.
		conPropsList.add("URL");
		conPropsList.add("The URL is your Zendesk Support URL.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Authentication");
		conPropsList.add("true");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("URL");
		conPropsList.add("1");
		conPropsList.add("1");
		conPropsList.add("");

    	// Filter value lists are comma-separated: this one names two AuthScheme values, Basic and
    	// APIToken, while the Password block names Basic alone.
    	conPropsList.add("User");
		conPropsList.add("The Zendesk user account used to authenticate.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Authentication");
		conPropsList.add("true");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("User");
		conPropsList.add("2");
		conPropsList.add("1");
		conPropsList.add("AuthScheme=Basic,APIToken");

    // The Authentication display orders 1, 2 and 3 come from the twelfth entries of URL, User and
    // this block, in that order.
    conPropsList.add("Password");
		conPropsList.add("The password used to authenticate the user.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Authentication");
		conPropsList.add("true");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("PASSWORD");
		conPropsList.add("Password");
		conPropsList.add("3");
		conPropsList.add("1");
		conPropsList.add("AuthScheme=Basic");

    // Every Caching block leaves its display order and filter empty, and Boolean defaults are
    // stored as the text false or true, like every other value in the table.
    conPropsList.add("Auto Cache");
		conPropsList.add("Automatically caches the results of SELECT queries into a cache database specified by either CacheLocation or both of CacheConnection and CacheProvider .");
		conPropsList.add("Boolean");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("Caching");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("AutoCache");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // Within the Caching category only this block and Cache Driver have an empty default.
    conPropsList.add("Cache Connection");
		conPropsList.add("The connection string for the cache database. This property is always used in conjunction with CacheProvider . Setting both properties will override the value set for CacheLocation for caching data.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Caching");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("CacheConnection");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Cache Driver");
		conPropsList.add("The database driver to be used to cache data.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Caching");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("CacheDriver");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // Each doubled backslash in the literal is one backslash, so the stored default is a
    // Windows-style path with an unexpanded %APPDATA% token; nothing in this method expands it.
    conPropsList.add("Cache Location");
		conPropsList.add("Specifies the path to the cache when caching to a file.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("%APPDATA%\\Acme\\Zendesk Data Provider");
		conPropsList.add("Caching");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("CacheLocation");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Cache Metadata");
		conPropsList.add("This property determines whether or not to cache the table metadata to a file store.");
		conPropsList.add("Boolean");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("Caching");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("CacheMetadata");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // The default 600 is kept as a string like every number in the table; only the third entry
    // labels it Integer.
    conPropsList.add("Cache Tolerance");
		conPropsList.add("The tolerance for stale data in the cache specified in seconds when using AutoCache .");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("600");
		conPropsList.add("Caching");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("CacheTolerance");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Offline");
		conPropsList.add("Use offline mode to get the data from the cache instead of the live source.");
		conPropsList.add("Boolean");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("Caching");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Offline");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // The fourth entry lists the allowed values, comma-separated, and the default NONE is one of
    // them; the same holds for Initiate OAuth, Proxy Auth Scheme and Proxy SSL Type, the only
    // other blocks that fill the fourth entry.
    conPropsList.add("Firewall Type");
		conPropsList.add("The protocol used by a proxy-based firewall.");
		conPropsList.add("String");
		conPropsList.add("NONE,TUNNEL,SOCKS4,SOCKS5");
		conPropsList.add("NONE");
		conPropsList.add("Firewall");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("FirewallType");
		conPropsList.add("1");
		conPropsList.add("");
		conPropsList.add("");

    // The filter lists three of the four values allowed for Firewall Type, leaving out NONE, which
    // is also that property's default.
    conPropsList.add("Firewall Server");
		conPropsList.add("The name or IP address of a proxy-based firewall.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Firewall");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("FirewallServer");
		conPropsList.add("2");
		conPropsList.add("");
		conPropsList.add("FirewallType=TUNNEL,SOCKS4,SOCKS5");

    // NotEmpty is used here instead of a value list; Firewall Password and Firewall Port repeat
    // the same filter on FirewallServer.
    conPropsList.add("Firewall User");
		conPropsList.add("The user name to use to authenticate with a proxy-based firewall.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Firewall");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("FirewallUser");
		conPropsList.add("3");
		conPropsList.add("");
		conPropsList.add("FirewallServer=NotEmpty");

    conPropsList.add("Firewall Password");
		conPropsList.add("A password used to authenticate to a proxy-based firewall.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Firewall");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("PASSWORD");
		conPropsList.add("FirewallPassword");
		conPropsList.add("4");
		conPropsList.add("");
		conPropsList.add("FirewallServer=NotEmpty");

    // Firewall blocks take display orders 1 to 5 in the order they are added; a new Firewall
    // property needs the next number, 6, to continue the sequence.
    conPropsList.add("Firewall Port");
		conPropsList.add("The TCP port for a proxy-based firewall.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("0");
		conPropsList.add("Firewall");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("FirewallPort");
		conPropsList.add("5");
		conPropsList.add("");
		conPropsList.add("FirewallServer=NotEmpty");

    // Max Log File Count and Max Log File Size filter on Logfile=NotEmpty, which ties them to this
    // block; Log Modules and Verbosity carry no filter.
    conPropsList.add("Logfile");
		conPropsList.add("A filepath which designates the name and location of the log file.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Logging");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Logfile");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Log Modules");
		conPropsList.add("Core modules to be included in the log file.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Logging");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("LogModules");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // The default -1 is kept as text; nothing in this method checks that it parses as an Integer.
    conPropsList.add("Max Log File Count");
		conPropsList.add("A string specifying the maximum file count of log files. When the limit is hit, a new log is created in the same folder with the date and time appended to the end and the oldest log file will be deleted.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("-1");
		conPropsList.add("Logging");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("MaxLogFileCount");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Logfile=NotEmpty");

    // Unlike Max Log File Count this size is typed String, so a value with a unit suffix, such as
    // the default 100MB, fits the declared type.
    conPropsList.add("Max Log File Size");
		conPropsList.add("A string specifying the maximum size in bytes for a log file (for example, 10 MB). When the limit is hit, a new log is created in the same folder with the date and time appended to the end.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("100MB");
		conPropsList.add("Logging");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("MaxLogFileSize");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Logfile=NotEmpty");

    conPropsList.add("Verbosity");
		conPropsList.add("The verbosity level that determines the amount of detail included in the log file.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("1");
		conPropsList.add("Logging");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Verbosity");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // Misc blocks, from here through Use Incremental API, all leave the display order empty.
    conPropsList.add("Batch Size");
		conPropsList.add("The maximum size of each batch operation to submit.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("0");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("BatchSize");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // Five blocks share the filter UseConnectionPooling=true: this one and the four Pool entries;
    // the Use Connection Pooling block itself has the default False.
    conPropsList.add("Connection Life Time");
		conPropsList.add("The maximum lifetime of a connection in seconds. Once the time has elapsed, the connection object is disposed.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("0");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("ConnectionLifeTime");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("UseConnectionPooling=true");

    conPropsList.add("Connect On Open");
		conPropsList.add("This property species whether to connect to the Zendesk when the connection is opened.");
		conPropsList.add("Boolean");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("ConnectOnOpen");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Max Rows");
		conPropsList.add("Limits the number of rows returned rows when no aggregation or group by is used in the query. This helps avoid performance issues at design time.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("-1");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("MaxRows");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Other");
		conPropsList.add("These hidden properties are used only in specific use cases.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Other");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Pool Idle Timeout");
		conPropsList.add("The allowed idle time for a connection before it is closed.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("60");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("PoolIdleTimeout");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("UseConnectionPooling=true");

    conPropsList.add("Pool Max Size");
		conPropsList.add("The maximum connections in the pool.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("100");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("PoolMaxSize");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("UseConnectionPooling=true");

    // The defaults give a pool of at least 1 and at most 100 connections; keep this default no
    // larger than the Pool Max Size default when changing either.
    conPropsList.add("Pool Min Size");
		conPropsList.add("The minimum number of connections in the pool.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("1");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("PoolMinSize");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("UseConnectionPooling=true");

    conPropsList.add("Pool Wait Time");
		conPropsList.add("The max seconds to wait for an available connection.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("60");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("PoolWaitTime");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("UseConnectionPooling=true");

    conPropsList.add("Pseudo Columns");
		conPropsList.add("This property indicates whether or not to include pseudo columns as columns to the table.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("PseudoColumns");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Readonly");
		conPropsList.add("You can use this property to enforce read-only access to Zendesk from the provider.");
		conPropsList.add("Boolean");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Readonly");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("RTK");
		conPropsList.add("The runtime key used for licensing.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("RTK");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Support Enhanced SQL");
		conPropsList.add("This property enhances SQL functionality beyond what can be supported through the API directly, by enabling in-memory client-side processing.");
		conPropsList.add("Boolean");
		conPropsList.add("");
		conPropsList.add("true");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("SupportEnhancedSQL");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // Three Misc blocks default to 60: this one, Pool Idle Timeout and Pool Wait Time.
    conPropsList.add("Timeout");
		conPropsList.add("The value in seconds until the timeout error is thrown, canceling the operation.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("60");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Timeout");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Use Connection Pooling");
		conPropsList.add("This property enables connection pooling.");
		conPropsList.add("Boolean");
		conPropsList.add("");
		conPropsList.add("False");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("UseConnectionPooling");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Pagesize");
		conPropsList.add("The number of results to return per page of data retrieved from Zendesk.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("100");
		conPropsList.add("Misc");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Pagesize");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // The only Misc block whose seventh entry is true.
    conPropsList.add("Use Incremental API");
		conPropsList.add("Set this property to true, to make use of the Zendesk Incremental API.");
		conPropsList.add("Boolean");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("Misc");
		conPropsList.add("true");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("UseIncrementalAPI");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // Placed in the OAuth category by its sixth entry yet filtered on AuthScheme=APIToken; it
    // shares display order 2 and the thirteenth-entry value 1 with the User block.
    conPropsList.add("Api Token");
		conPropsList.add("API token of the currently authenticated user.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("OAuth");
		conPropsList.add("true");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("SENSITIVE");
		conPropsList.add("ApiToken");
		conPropsList.add("2");
		conPropsList.add("1");
		conPropsList.add("AuthScheme=APIToken");

    // This block and the nine after it, through OAuth Verifier, carry the same AuthScheme filter
    // of five values; keep that list identical across all ten when it changes.
    conPropsList.add("Callback URL");
		conPropsList.add("The OAuth callback URL to return to when authenticating. This value must match the callback URL you specify in your app settings.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("OAuth");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("CallbackURL");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // Of the three allowed values OFF, GETANDREFRESH and REFRESH, the first is the default.
    conPropsList.add("Initiate OAuth");
		conPropsList.add("Set this property to initiate the process to obtain or refresh the OAuth access token when you connect.");
		conPropsList.add("String");
		conPropsList.add("OFF,GETANDREFRESH,REFRESH");
		conPropsList.add("OFF");
		conPropsList.add("OAuth");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("InitiateOAuth");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // The only block whose seventh and ninth entries are both true, and its tenth entry marks it
    // SENSITIVE.
    conPropsList.add("OAuth Access Token");
		conPropsList.add("The access token for connecting using OAuth.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("OAuth");
		conPropsList.add("true");
		conPropsList.add("");
		conPropsList.add("true");
		conPropsList.add("SENSITIVE");
		conPropsList.add("OAuthAccessToken");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    conPropsList.add("OAuth Client Id");
		conPropsList.add("The client ID assigned when you register your application with an OAuth authorization server.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("OAuth");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("OAuthClientId");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    conPropsList.add("OAuth Client Secret");
		conPropsList.add("The client secret assigned when you register your application with an OAuth authorization server.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("OAuth");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("SENSITIVE");
		conPropsList.add("OAuthClientSecret");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // Typed String even though the description speaks of seconds; OAuth Token Timestamp below is
    // likewise a String holding a millisecond count.
    conPropsList.add("OAuth Expires In");
		conPropsList.add("The lifetime in seconds of the OAuth AccessToken.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("OAuth");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("true");
		conPropsList.add("");
		conPropsList.add("OAuthExpiresIn");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    conPropsList.add("OAuth Refresh Token");
		conPropsList.add("The OAuth refresh token for the corresponding OAuth access token.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("OAuth");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("true");
		conPropsList.add("SENSITIVE");
		conPropsList.add("OAuthRefreshToken");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // The default sits in the same folder as the Cache Location default, with OAuthSettings.txt
    // appended.
    conPropsList.add("OAuth Settings Location");
		conPropsList.add("The location of the settings file where OAuth values are saved when InitiateOAuth is set to GETANDREFRESH or REFRESH. Alternatively, this can be held in memory by specifying a value starting with memory://.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("%APPDATA%\\Acme\\Zendesk Data Provider\\OAuthSettings.txt");
		conPropsList.add("OAuth");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("OAuthSettingsLocation");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    conPropsList.add("OAuth Token Timestamp");
		conPropsList.add("The Unix epoch timestamp in milliseconds when the current Access Token was created.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("OAuth");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("true");
		conPropsList.add("");
		conPropsList.add("OAuthTokenTimestamp");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // Its SENSITIVE tenth entry makes it the last of the five blocks so marked.
    conPropsList.add("OAuth Verifier");
		conPropsList.add("The verifier code returned from the OAuth authorization URL.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("OAuth");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("SENSITIVE");
		conPropsList.add("OAuthVerifier");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("AuthScheme=Auto,OAuth,OAuth2,OAuthJWT,AzureAD");

    // The Proxy Server and Proxy Auth Scheme filters test ProxyAutoDetect=false against this
    // property, whose default is False.
    conPropsList.add("Proxy Auto Detect");
		conPropsList.add("This indicates whether to use the system proxy settings or not. This takes precedence over other proxy settings, so you'll need to set ProxyAutoDetect to FALSE in order use custom proxy settings.");
		conPropsList.add("Boolean");
		conPropsList.add("");
		conPropsList.add("False");
		conPropsList.add("Proxy");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("ProxyAutoDetect");
		conPropsList.add("1");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Proxy Server");
		conPropsList.add("The hostname or IP address of a proxy to route HTTP traffic through.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Proxy");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("ProxyServer");
		conPropsList.add("2");
		conPropsList.add("");
		conPropsList.add("ProxyAutoDetect=false");

    // Six allowed values; the Proxy User and Proxy Password filters list five of them, all except
    // NONE.
    conPropsList.add("Proxy Auth Scheme");
		conPropsList.add("The authentication type to use to authenticate to the ProxyServer proxy.");
		conPropsList.add("String");
		conPropsList.add("BASIC,DIGEST,NONE,NEGOTIATE,NTLM,PROPRIETARY");
		conPropsList.add("BASIC");
		conPropsList.add("Proxy");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("ProxyAuthScheme");
		conPropsList.add("3");
		conPropsList.add("");
		conPropsList.add("ProxyAutoDetect=false");

    conPropsList.add("Proxy User");
		conPropsList.add("A user name to be used to authenticate to the ProxyServer proxy.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Proxy");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("ProxyUser");
		conPropsList.add("4");
		conPropsList.add("");
		conPropsList.add("ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY");

    // The third PASSWORD-marked block; its display order 5 follows Proxy User's 4.
    conPropsList.add("Proxy Password");
		conPropsList.add("A password to be used to authenticate to the ProxyServer proxy.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Proxy");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("PASSWORD");
		conPropsList.add("ProxyPassword");
		conPropsList.add("5");
		conPropsList.add("");
		conPropsList.add("ProxyAuthScheme=BASIC,DIGEST,NEGOTIATE,NTLM,PROPRIETARY");

    // The port default 80 is text; this block and the next two filter on ProxyServer=NotEmpty
    // rather than on the auto-detect flag.
    conPropsList.add("Proxy Port");
		conPropsList.add("The TCP port the ProxyServer proxy is running on.");
		conPropsList.add("Integer");
		conPropsList.add("");
		conPropsList.add("80");
		conPropsList.add("Proxy");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("ProxyPort");
		conPropsList.add("6");
		conPropsList.add("");
		conPropsList.add("ProxyServer=NotEmpty");

    conPropsList.add("Proxy SSL Type");
		conPropsList.add("The SSL type to use when connecting to the ProxyServer proxy.");
		conPropsList.add("String");
		conPropsList.add("AUTO,ALWAYS,NEVER,TUNNEL");
		conPropsList.add("AUTO");
		conPropsList.add("Proxy");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("ProxySSLType");
		conPropsList.add("7");
		conPropsList.add("");
		conPropsList.add("ProxyServer=NotEmpty");

    // The only Proxy block with no display order; the others run from 1 to 7.
    conPropsList.add("Proxy Exceptions");
		conPropsList.add("A semicolon separated list of destination hostnames or IPs that are exempt from connecting through the ProxyServer .");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Proxy");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("ProxyExceptions");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("ProxyServer=NotEmpty");

    conPropsList.add("Browsable Schemas");
		conPropsList.add("This property restricts the schemas reported to a subset of the available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Schema");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("BrowsableSchemas");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // This default must match the literal in getDefaultLocation, which getProviderInfo returns for
    // the DefaultLocation key.
    conPropsList.add("Location");
		conPropsList.add("A path to the directory that contains the schema files defining tables, views, and stored procedures.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("%APPDATA%\\Acme\\Zendesk Data Provider\\Schema");
		conPropsList.add("Schema");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Location");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Tables");
		conPropsList.add("This property restricts the tables reported to a subset of the available tables. For example, Tables=TableA,TableB,TableC.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Schema");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Tables");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    conPropsList.add("Views");
		conPropsList.add("Restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("Schema");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("Views");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");

    // Its category SSL appears in no other block.
    conPropsList.add("SSL Server Cert");
		conPropsList.add("The certificate to be accepted from the server when connecting using TLS/SSL.");
		conPropsList.add("String");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("SSL");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("false");
		conPropsList.add("");
		conPropsList.add("SSLServerCert");
		conPropsList.add("");
		conPropsList.add("");
		conPropsList.add("");
		// Passing a presized array copies the 61 blocks into one array of 854 strings. A block
		// with 13 or 15 entries would shift every later property's fields without any error here.
		return new ConnectionProperties(conPropsList.toArray(new String[conPropsList.size()]));
	}

	/**
	 * Hands the connection string unchanged to ProviderFactory.create, so whatever that call
	 * returns or throws reaches the caller as is.
	 */
	public static DataProvider createProvider(String _connectionString) {
		return ProviderFactory.create(_connectionString);
	}

	/**
	 * Returns the field array itself, not a copy, so a caller that writes into it changes what
	 * every later caller sees.
	 */
	public static String[] getPasswordProperties() {
		return passwordProperties;
	}

	/**
	 * Shares the array the same way as getPasswordProperties.
	 */
	public static String[] getSecretProperties() {
		return secretProperties;
	}

	/**
	 * Shares the array the same way as getPasswordProperties.
	 */
	public static String[] getOAuthProperties() {
		return oauthProperties;
	}

	/**
	 * Shares the array the same way as getPasswordProperties.
	 */
	public static String[] getIgnoredProperties() {
		return ignoredProperties;
	}

	// Switches each underlying component to FIPS-compliant APIs
	public static void enableFipsCompliance() {
		// Each line builds a fresh component only to pass it the same setting string; the objects
		// are dropped afterwards, so any lasting effect depends on how each config call records
		// it.
		new NetworkComponent().config("UseFIPSCompliantAPI=true");
		new CryptoComponent().config("UseFIPSCompliantAPI=true");
		new TransportComponent().config("UseFIPSCompliantAPI=true");
		new CertificateComponent().config("UseFIPSCompliantAPI=true");
	}
	
	public static String getSupportedOperations() {
		// The cache is read once into a local, so the null test and the return use the same value.
		String operations = ZendeskConfig.supportedOperations;
		if(operations == null) {
			// Thirteen lowercase operation names, each followed by a comma, the last one included.
			operations = "oauth,transactions,assignedid,select,insert,update,delete,orderby,bulkinsert,bulkupdate,bulkdelete,getdeleted,count,";
			ZendeskConfig.supportedOperations = operations;
		}
		return operations;		
	}
	
	public static String[] getSupportedOperators() {
		// Same lazy pattern as getSupportedOperations, and the cached array itself is returned, so
		// callers must not modify it.
		String[] operators = ZendeskConfig.supportedOperators;
		if(operators == null) {
			List<String> operatorsList = new ArrayList<String>();
			operatorsList.add("=");
			operatorsList.add("<");
			operatorsList.add(">");
			operatorsList.add("<=");
			operatorsList.add(">=");
			operatorsList.add("AND");
			operatorsList.add("IN");
			// Passing new String[0] lets toArray allocate a String array of exactly seven
			// elements.
			operators = operatorsList.toArray(new String[0]);
			ZendeskConfig.supportedOperators = operators;
		}		
		return operators;
	}
	
	public static String getProviderInfo(String property) {
		// Calling equalsIgnoreCase on the literal lets a null argument fall through every branch
		// to null instead of throwing, and matching ignores case, so product and PRODUCT both
		// match.
		if("Product".equalsIgnoreCase(property)) {
			return "Acme Tableau Connector for Zendesk 2020";
		}else if("Edition".equalsIgnoreCase(property)) {
			return "JDBC";
		}else if("Version".equalsIgnoreCase(property)) {
			// The third dotted part equals buildNumber; both are written as literals, so update
			// them together.
			return "20.0.7832.0";
		}else if("Datasource".equalsIgnoreCase(property)) {
			return ZendeskConfig.productName;
		}else if("NodeId".equalsIgnoreCase(property)) {
			// Obtained from LicenseNative on every call rather than cached here.
			return LicenseNative.LIC_GETNODEID();
		}else if("HelpURL".equalsIgnoreCase(property)) {
			return "https://cdn.acme.example/help/FZF/jdbc/default.htm";
		}else if("SKU".equalsIgnoreCase(property)) {
			return "FZF";
		}else if("License".equalsIgnoreCase(property)) {
			return LicenseStatus.getLicenseDesc();
		}else if("Location".equalsIgnoreCase(property)) {
			// The path of the jar or class directory this class was loaded from, in URL path form,
			// so characters such as spaces may appear percent-encoded.
			return ZendeskConfig.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		}else if("Environment".equalsIgnoreCase(property)) {
			// The version of the running Java runtime, read from the standard system property.
			return System.getProperty("java.version");
		}else if("DataSyncVersion".equalsIgnoreCase(property)) {
			return "Standard";
		}else if("DataSyncCategory".equalsIgnoreCase(property)) {
			return "Source";
		}else if("AppCfg".equalsIgnoreCase(property)) {
			return "OAUTH_WEB";
		}else if("DefaultLocation".equalsIgnoreCase(property)) {
			// Delegates to getDefaultLocation, which holds the same text as the Location property
			// default.
			return ZendeskConfig.getDefaultLocation();
		}else if("EnterpriseHubVersion".equalsIgnoreCase(property)) {
			return "Enterprise";
		}else if("RealDB".equalsIgnoreCase(property)) {
			return "false";
		}else if("MarketingCategory".equalsIgnoreCase(property)) {
			return "collaboration";
		} else if ("SNO".equalsIgnoreCase(property)) {
			return null;
		}
		// Unrecognised names, like SNO and a null argument, produce null, so callers must handle a
		// null result.
		return null;
	}
	
	public static String getIndexedInfo(int index) {
		return null;
	}
	
	public static ProviderConfig getDefaultConfig() {
		return null;
	}
	
	private static String getDefaultLocation() {
		// The same text as the Location property default; each doubled backslash is the Java
		// escape for one backslash.
		return "%APPDATA%\\Acme\\Zendesk Data Provider\\Schema";
	}

}

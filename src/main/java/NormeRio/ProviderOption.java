package NormeRio;

/** Provider options, set in the connection properties under the same names. */
enum ProviderOption {
    QuerySlicer, SupportsMultipleSchemas, FlexibleSchema, ADOOpsFullColumnNameForJoins, ADOOpsTableAliasAsPrefix,
    MaxCachePageCount, UseNewHttpApi, PagingMode, ClientPagingMode, ParallelLevel
}

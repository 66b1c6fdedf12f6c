/*
 * Runs a reset statement and always returns an update count of 0. With UseNewMetadataCache set,
 * only the connection's metadata cache is cleared. Otherwise a full reset empties the global table
 * and schema caches, and the metadata is reloaded when the session's cachemetadata flag is set.
 */
package NormeRio;

class CacheResetExecutor extends StatementExecutor
{

    CacheResetExecutor()
    {
    }

    @Override
    protected QueryResult execute()
        throws Exception
    {
        ResetCommand spec = statement.getResetCommand();
        if(connection.getBoolean("UseNewMetadataCache", false)) {
            connection.getMetadataCache().clear();
        } else {
            if(spec.isFullReset())
            {
                TableCache.clear();
                SchemaCache.clear();
            }
            if(session.getBoolean("cachemetadata", false))
                (new MetadataCacheLoader(session, null)).load();
        }
        // A CREDENTIALS target also resets OAuth on every OAuthExecutor in the executor chain. A
        // failure is logged at level 2 and does not stop the loop or the reset.
        if(SqlNames.equalsIgnoreCase(spec.getTarget(), "CREDENTIALS"))
            for(Executor e = getFirstExecutor(); e != null; e = e.getNext())
                if(e instanceof OAuthExecutor)
                    try
                    {
                        ((OAuthExecutor)e).resetOAuth();
                    }
                    catch(Exception ex)
                    {
                        session.log(Messages.format("Parameter: {0}", new Object[] {
                            "ResetOAuth failed. Error:" + SqlNames.getErrorMessage(ex)
                        }), 2, "EXEC", "Orignl");
                    }

        return (new ResultFactory(session, null)).withUpdateCount(0).build();
    }
}

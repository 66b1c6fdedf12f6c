package NormeRio;

import java.sql.Types;

/**
 * LAST_INSERT_ID() and SCOPE_IDENTITY(): the server's "last_insert_id" counter, for identity queries a provider runs.
 */
class LastInsertIdFunction extends SqlFunction {
    private final Server server;

    LastInsertIdFunction(String name, Server server) {
        super(name, Types.BIGINT, 0, 0);
        this.server = server;
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {
        checkArguments(args);
        return Long.valueOf(server.sequences.get("last_insert_id"));
    }
}

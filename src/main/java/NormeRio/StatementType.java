package NormeRio;

/** Kind of a data statement. */
public enum StatementType {
    SELECT, INSERT, UPDATE, DELETE, GETDELETED, MERGE, UPSERT
}

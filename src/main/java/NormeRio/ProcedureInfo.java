package NormeRio;

/**
 * A stored procedure of a database.
 */
class ProcedureInfo {
}

package NormeRio;

/**
 * A parameter or result column of a procedure.
 */
class ProcedureColumnInfo {
}

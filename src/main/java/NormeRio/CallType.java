package NormeRio;

/** What a call of a table's operation asks for: the table's info or its data. */
enum CallType {
    CALL_INFO, CALL_TABLE_DATA
}

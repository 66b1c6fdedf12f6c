package NormeRio;

/** Driver options read with ConnectionHandle.getOption. */
enum ConnectionOption {
    ParseSql
}

package NormeRio;

/** The kind of statement a QueryCommand builds. */
enum CommandAction {
    SELECT, INSERT, UPDATE, DELETE
}

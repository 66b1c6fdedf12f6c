package NormeRio;

/**
 * The logged-in user and the current database of a session.
 */
class SessionState {
    UserAccount user;
    Database database;
}

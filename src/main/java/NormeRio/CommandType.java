package NormeRio;

/** The kinds of schema command. */
public enum CommandType {
    ADD_CONSTRAINT
}

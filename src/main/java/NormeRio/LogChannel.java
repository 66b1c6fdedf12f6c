package NormeRio;

/** A named log channel of the given verbosity. */
class LogChannel {
    LogChannel(int level, String name) {
    }
}

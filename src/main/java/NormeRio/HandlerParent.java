package NormeRio;

/**
 * Parent of named handlers.
 */
interface HandlerParent {
}

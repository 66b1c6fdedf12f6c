package NormeRio;

/**
 * Marker of event observers.
 */
public interface Observer {
}

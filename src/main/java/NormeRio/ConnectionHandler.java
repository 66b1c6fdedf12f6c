/*
 * Observer extended with a session event carrying id, instance and three flags.
 */
package NormeRio;

public interface ConnectionHandler extends Observer {
    void onSessionEvent(String id, String instance, boolean up, boolean complete, boolean close);
}

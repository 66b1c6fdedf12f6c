/*
 * Interface extending ConnectorSource that declares no members of its own.
 */
package NormeRio;

public interface ZendeskSource extends ConnectorSource {
}

package NormeRio;

/**
 * Supplies the connection property table: 15 strings per property (name, display name, type, default,
 * allowed values, description, flag, category, documented, sensitivity, order, order 2, filter, oauth, UI hints).
 */
interface ConnectionPropertyProvider {
    String[] getPropertyMetadata();
}

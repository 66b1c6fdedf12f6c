/*
 * A package-private ProtocolBase subclass that declares no members.
 */
package NormeRio;

class ProtocolAdapter extends ProtocolBase {
    
}

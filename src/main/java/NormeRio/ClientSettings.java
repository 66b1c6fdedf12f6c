package NormeRio;

/**
 * Settings object bound to the client that uses it.
 */
public class ClientSettings {
    private Object owner;

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }
}

package NormeRio;

/**
 * Root of the components: the public config("Name=value") entry and the config hook that subclasses extend.
 */
public abstract class Component {
    protected boolean fipsCompliant = false;

    /** Reads a setting when entry has no '=', else writes it; a write returns "". */
    public String config(String entry) throws CalDavException {
        int eq = entry.indexOf('=');
        if (eq < 0) {
            return config(new PropertyRequest(entry.trim(), null));
        }
        return config(new PropertyRequest(entry.substring(0, eq).trim(), entry.substring(eq + 1)));
    }

    protected String config(PropertyRequest request) throws CalDavException {
        if (request.is("UseFIPSCompliantAPI")) {
            if (request.isGet()) {
                return "" + fipsCompliant;
            }
            fipsCompliant = request.getBoolean();
            return "";
        }
        throw new CalDavException(101, "Unknown configuration setting: " + request.getName());
    }

    public boolean isFipsCompliant() {
        return fipsCompliant;
    }
}

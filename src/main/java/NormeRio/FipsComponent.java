package NormeRio;

/**
 * A component whose UseFIPSCompliantAPI setting holds for the whole process: every new instance starts with it.
 */
public abstract class FipsComponent extends Component {
    private static volatile boolean fipsMode;

    protected FipsComponent() {
        fipsCompliant = fipsMode;
    }

    @Override
    protected String config(PropertyRequest request) throws CalDavException {
        String result = super.config(request);
        if (request.is("UseFIPSCompliantAPI") && !request.isGet()) {
            fipsMode = fipsCompliant;
        }
        return result;
    }
}

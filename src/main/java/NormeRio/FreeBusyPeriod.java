package NormeRio;

/**
 * One FREEBUSY entry: its FBTYPE and its period list.
 */
public class FreeBusyPeriod {
    private final String fbType;
    private final String value;

    public FreeBusyPeriod(String fbType, String value) {
        this.fbType = fbType == null ? "" : fbType;
        this.value = value == null ? "" : value;
    }

    public String getFbType() {
        return fbType;
    }

    public String getValue() {
        return value;
    }

    public static FreeBusyPeriod copy(Object o) {
        FreeBusyPeriod p = (FreeBusyPeriod) o;
        return new FreeBusyPeriod(p.fbType, p.value);
    }

    public static boolean equal(Object a, Object b) {
        if (!(a instanceof FreeBusyPeriod) || !(b instanceof FreeBusyPeriod))
            return a == b;
        FreeBusyPeriod x = (FreeBusyPeriod) a;
        FreeBusyPeriod y = (FreeBusyPeriod) b;
        return x.fbType.equals(y.fbType) && x.value.equals(y.value);
    }
}

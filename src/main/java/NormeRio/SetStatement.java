package NormeRio;

import java.util.ArrayList;
import java.util.List;

/**
 * SET assignments. Each has a prefix ("@" for user variables, else "GLOBAL" or "SESSION"), a
 * name and a value: the text of a constant, or the expression node otherwise.
 */
class SetStatement extends LookupKey {
    private final List<String[]> names = new ArrayList<String[]>();
    private final List<Object> values = new ArrayList<Object>();

    public SetStatement(Object source) {
        super(source);
    }

    void add(String prefix, String name, Object value) {
        names.add(new String[] {prefix, name});
        values.add(value);
    }

    public int count() {
        return names.size();
    }

    public String getPrefix(int i) {
        return names.get(i)[0];
    }

    public String getName(int i) {
        return names.get(i)[1];
    }

    public Object getValue(int i) {
        return values.get(i);
    }
}

package NormeRio;

import java.util.List;

/**
 * What an expression is evaluated with: the function registry, the named parameters of the
 * query (variable values) and the value converter.
 */
final class EvalContext {
    private final Registry registry;
    private final List<ColumnRef> parameters;

    public EvalContext(Registry registry, List<ColumnRef> parameters) {
        this.registry = registry;
        this.parameters = parameters;
    }

    public ValueConverter getConverter() {
        return ValueConverter.INSTANCE;
    }

    public Registry getRegistry() {
        return registry;
    }

    /** The parameter's value, or null when no parameter has that name. */
    public Object getParameter(String name) {
        if (parameters != null) {
            for (ColumnRef p : parameters) {
                if (p.getName() != null && p.getName().equalsIgnoreCase(name)) {
                    return p.getValue();
                }
            }
        }
        return null;
    }

    /** SQL comparison: numbers by value, everything else as text ignoring case. */
    public static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return Double.compare(Double.parseDouble(a.toString().trim()), Double.parseDouble(b.toString().trim()));
            } catch (NumberFormatException e) {
                // compared as text below
            }
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(ValueConverter.toBoolean(a, false), ValueConverter.toBoolean(b, false));
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }
}

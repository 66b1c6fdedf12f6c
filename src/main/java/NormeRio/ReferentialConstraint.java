/*
 * An immutable pair from a navigation property's referential constraint: a property and the
 * property it refers to. Both are set once in the constructor.
 */
package NormeRio;

/** One property pair of a navigation property's referential constraint. */
public class ReferentialConstraint {
    private final String property;
    private final String referencedProperty;

    public ReferentialConstraint(String property, String referencedProperty) {
        this.property = property;
        this.referencedProperty = referencedProperty;
    }

    public String getProperty() {
        return property;
    }

    public String getReferencedProperty() {
        return referencedProperty;
    }
}

/*
 * Holds one FactoryDefaults instance that every caller of getFactoryDefaults shares.
 */
package NormeRio;

/** Shared defaults. */
class Defaults {
    private static final FactoryDefaults FACTORY = new FactoryDefaults();

    public static FactoryDefaults getFactoryDefaults() {
        return FACTORY;
    }
}

/*
 * Stores the Settings given to init and returns them; getSettings is null before init.
 */
package NormeRio;

/** The standard SQL type system. */
public class BasicSqlType implements SqlType {
    private Settings settings;

    public void init(Settings settings) {
        this.settings = settings;
    }

    public Settings getSettings() {
        return settings;
    }
}

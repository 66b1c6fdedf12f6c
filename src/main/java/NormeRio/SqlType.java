package NormeRio;

/** The type system of a dialect, under the engine settings it was built with. */
public interface SqlType {
    Settings getSettings();
}

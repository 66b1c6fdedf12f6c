package NormeRio;

/** The settings with their defaults. */
public class DefaultSettings extends Settings {
}

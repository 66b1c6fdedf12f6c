package NormeRio;

/** The value conversions: the same as ValueConverter. */
public class Conversions extends ValueConverter {
}

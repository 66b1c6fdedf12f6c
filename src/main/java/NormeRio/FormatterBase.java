package NormeRio;

/** Base of the single-value formatters. */
public abstract class FormatterBase implements ValueFormatter {
}

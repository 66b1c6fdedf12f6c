package NormeRio;

/** A formatter over all the values of an attribute, e.g. [attr | arrayaverage()]. */
public interface AttributeFormatter {
    String getSyntaxDescription();

    String evaluate(String[] values, String[] params) throws ConnectorException;
}

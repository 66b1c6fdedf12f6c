package NormeRio;

/** An element of a parsed query (a SET item, a value expression, ...). */
public interface QueryElement {
}

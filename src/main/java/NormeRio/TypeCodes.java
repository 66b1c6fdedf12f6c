package NormeRio;

/** How JsonPathWriter writes a value: as a string, number, boolean or raw JSON. */
public class TypeCodes {
    public static final int DEFAULT = 0;
    public static final int NUMBER = 1;
    public static final int BOOLEAN = 2;
    public static final int RAW = 3;
}

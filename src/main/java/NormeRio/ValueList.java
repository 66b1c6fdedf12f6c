package NormeRio;

import java.util.ArrayList;

/** An ordered list of statement parts. */
public class ValueList<T> extends ArrayList<T> {
}

package NormeRio;

import java.util.ArrayList;

/** The values one condition allows a column, e.g. the list of an IN. */
public class EntryList extends ArrayList<ValueEntry> {
}

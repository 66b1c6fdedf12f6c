package NormeRio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The values a column may take under an expression: the column is in every one of its entry lists
 * (each list comes from one condition), so the values left are those all lists share.
 */
public class ValueSet implements Iterable<EntryList> {
    private final ColumnKey key;
    private final List<EntryList> lists = new ArrayList<EntryList>();

    public ValueSet(ColumnKey key) {
        this.key = key;
    }

    /** A set of one condition: the column is one of the values. */
    public ValueSet(ColumnKey key, Object[] values) {
        this(key);
        EntryList list = new EntryList();
        for (int i = 0; i < values.length; i++) {
            list.add(new ValueEntry(key, values[i]));
        }
        lists.add(list);
    }

    public ColumnKey getKey() {
        return key;
    }

    public Iterator<EntryList> iterator() {
        return lists.iterator();
    }

    public int size() {
        return lists.size();
    }

    /** Both must hold (AND): the conditions of the two sets together; other null leaves this set as it is. */
    public ValueSet propagate(ValueSet other, PropagationMode mode, PropagationContext context) {
        ValueSet result = new ValueSet(key);
        result.lists.addAll(lists);
        if (other != null) {
            result.lists.addAll(other.lists);
        }
        return result;
    }

    /**
     * Either may hold (OR): one list of the values of both. A side that does not restrict the column
     * (null) or cannot be resolved makes the column free, which gives null.
     */
    public ValueSet combine(ValueSet other, PropagationMode mode, PropagationContext context) {
        if (other == null) {
            return null;
        }
        List<Object> mine = values(mode);
        List<Object> theirs = other.values(mode);
        if (mine == null || theirs == null) {
            return null;
        }
        for (Object v : theirs) {
            if (!contains(mine, v)) {
                mine.add(v);
            }
        }
        return new ValueSet(key, mine.toArray());
    }

    /** The one value the column can have, or the list of them; null when the conditions leave none. */
    public Object resolve(PropagationMode mode) {
        List<Object> v = values(mode);
        if (v == null || v.isEmpty()) {
            return null;
        }
        return v.size() == 1 ? v.get(0) : v;
    }

    private List<Object> values(PropagationMode mode) {
        List<Object> common = null;
        for (EntryList list : lists) {
            List<Object> next = new ArrayList<Object>();
            for (ValueEntry e : list) {
                if ((common == null || contains(common, e.getValue())) && !contains(next, e.getValue())) {
                    next.add(e.getValue());
                }
            }
            common = next;
        }
        return common;
    }

    private static boolean contains(List<Object> values, Object v) {
        for (Object o : values) {
            if (o == null ? v == null : v != null && EvalContext.compare(o, v) == 0) {
                return true;
            }
        }
        return false;
    }
}

package NormeRio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Keeps track of the value sets for the columns of an expression.
 */
public class ExpressionValueMap extends TreeMap<ColumnKey, ValueSet> {

    /**
     * Ordered by ColumnKey.ORDER and never empty, because every instance starts with one column.
     */
    public ExpressionValueMap(ColumnKey key, ValueSet value) {
        super(ColumnKey.ORDER);
        this.put(key, value);
    }

    // Propagates the value sets of both maps column by column; columns whose
    // result is null are left out, and null is returned if none remain.
    public ExpressionValueMap propagateValues(ExpressionValueMap other, PropagationMode mode, PropagationContext context) throws Exception   {
        // Only the ValuePropagation and Optimized modes are accepted. Columns of this map
        // propagate against the other map's set for the same column, or against null. Columns
        // found only in other propagate against null. The result is created lazily, so it is null
        // rather than empty when no column survives; other may be null.
        Assertions.require(mode == PropagationMode.ValuePropagation || mode == PropagationMode.Optimized);
        ExpressionValueMap values = null;

        for (ColumnKey column: this.keySet())  {
            ValueSet columnValues = this.get(column).propagate((other == null || !other.containsKey(column)) ? null : other.get(column), mode, context);
            if (columnValues == null)  {
                continue;
            }
            if (values == null)  {
                values = new ExpressionValueMap(column, columnValues);
            }
            else  {
                values.put(column, columnValues);
            }
        }
        if (other != null)  {
            for (ColumnKey column: other.keySet())  {
                if (this.containsKey(column))  {
                    continue;
                }
                ValueSet columnValues = other.get(column).propagate(null, mode, context);
                if (columnValues == null)  {
                    continue;
                }
                if (values == null)  {
                    values = new ExpressionValueMap(column, columnValues);
                }
                else  {
                    values.put(column, columnValues);
                }
            }
        }
        return values;
    }

    // Combines the value sets of both maps column by column; columns whose
    // result is null are left out, and null is returned if none remain.
    public ExpressionValueMap combineValues(ExpressionValueMap other, PropagationMode mode, PropagationContext context) throws Exception   {
        // Works the same way as propagateValues, but through combine.
        Assertions.require(mode == PropagationMode.ValuePropagation || mode == PropagationMode.Optimized);
        ExpressionValueMap values = null;
        for (ColumnKey column: this.keySet())  {
            ValueSet columnValues = this.get(column).combine((other == null || !other.containsKey(column)) ? null : other.get(column), mode, context);
            if (columnValues == null)  {
                continue;
            }
            if (values == null)  {
                values = new ExpressionValueMap(column, columnValues);
            }
            else  {
                values.put(column, columnValues);
            }
        }
        if (other != null)  {
            for (ColumnKey column: other.keySet())  {
                if (this.containsKey(column))  {
                    continue;
                }
                ValueSet columnValues = other.get(column).combine(null, mode, context);
                if (columnValues == null)  {
                    continue;
                }
                if (values == null)  {
                    values = new ExpressionValueMap(column, columnValues);
                }
                else  {
                    values.put(column, columnValues);
                }
            }
        }
        return values;
    }

    /**
     * Keys are changed in place rather than re-inserted. Both the value set's own key and each
     * entry key are checked against the mapped table.
     */
    public void remapColumnIndex(ColumnMapping map, int newIndex) throws Exception
    {
        // Points every column key that belongs to the mapped table,
        // including those inside the value entries, at the new index.
        for (ValueSet v: this.values())  {
            ColumnKey columnKey = v.getKey();
            if (TableMatcher.matches(columnKey.getTableId(), map.getTableId()))  {
                columnKey.setTableId(newIndex);
            }
            // Each iterator element is expected to be an EntryList; any other type fails the cast.
            Iterator iterator = v.iterator();
            while (iterator.hasNext())  {
                for (ValueEntry entry: (EntryList) iterator.next())   {
                    ColumnKey entryKey = entry.getKey();
                    if (TableMatcher.matches(entryKey.getTableId(), map.getTableId()))  {
                        entryKey.setTableId(newIndex);
                    }
                }
            }
        }
    }

    /**
     * Empty value sets are kept. With three columns and one unresolved, two remain. If all three
     * are unresolved, null is returned and the map is left unchanged. Otherwise this same map is
     * modified and returned.
     */
    public ExpressionValueMap removeUnresolved(PropagationMode mode)
    {
        // Drops the columns whose non-empty value set cannot be resolved;
        // returns null if that would drop every column.
        List<ColumnKey> removeList = null;
        for (ColumnKey columnKey: this.keySet())  {
            ValueSet columnValues = this.get(columnKey);
            if (columnValues.size() > 0 && columnValues.resolve(mode) == null)  {
                if (removeList == null)  {
                    removeList = new ArrayList<ColumnKey>();
                }
                removeList.add(columnKey);
            }
        }
        if (removeList == null)  {
            return this;
        }
        if (removeList.size() == this.size())  {
            return null;
        }
        for (ColumnKey columnKey: removeList)  {
            this.remove(columnKey);
        }
        return this;
    }

}

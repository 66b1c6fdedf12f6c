/*
 * Holds six recurrence property strings of a calendar component, and none of them is ever null.
 * Each field starts empty, and each setter stores an empty string in place of null. copy and equal
 * both treat a null set as one whose fields are all empty, so callers need no null checks before
 * copying or comparing.
 */
package NormeRio;

/**
 * The recurrence properties of a calendar component (RDATE, EXDATE, EXRULE, RECURRENCE-ID, RRULE).
 */
public class RecurrenceSet {
    private String rDate = "";
    private String exDates = "";
    private String exDateAttrs = "";
    private String exRule = "";
    private String recurrenceId = "";
    private String rRule = "";

    public String getRDate() { return rDate; }
    public void setRDate(String v) { rDate = v == null ? "" : v; }
    public String getExDates() { return exDates; }
    public void setExDates(String v) { exDates = v == null ? "" : v; }
    public String getExDateAttrs() { return exDateAttrs; }
    public void setExDateAttrs(String v) { exDateAttrs = v == null ? "" : v; }
    public String getExRule() { return exRule; }
    public void setExRule(String v) { exRule = v == null ? "" : v; }
    public String getRecurrenceId() { return recurrenceId; }
    public void setRecurrenceId(String v) { recurrenceId = v == null ? "" : v; }
    public String getRRule() { return rRule; }
    public void setRRule(String v) { rRule = v == null ? "" : v; }

    /**
     * Returns a new instance even for null input. The fields are shared string references, which
     * is harmless because strings are immutable.
     */
    public static RecurrenceSet copy(RecurrenceSet r) {
        RecurrenceSet c = new RecurrenceSet();
        if (r != null) {
            c.rDate = r.rDate;
            c.exDates = r.exDates;
            c.exDateAttrs = r.exDateAttrs;
            c.exRule = r.exRule;
            c.recurrenceId = r.recurrenceId;
            c.rRule = r.rRule;
        }
        return c;
    }

    /** Null counts as an empty set. */
    public static boolean equal(RecurrenceSet a, RecurrenceSet b) {
        // Because null becomes an empty set, equal(null, new RecurrenceSet()) and equal(null,
        // null) are both true.
        if (a == null)
            a = new RecurrenceSet();
        if (b == null)
            b = new RecurrenceSet();
        // Compares the fields one by one with case-sensitive string equality.
        return a.rDate.equals(b.rDate) && a.exDates.equals(b.exDates) && a.exDateAttrs.equals(b.exDateAttrs)
            && a.exRule.equals(b.exRule) && a.recurrenceId.equals(b.recurrenceId) && a.rRule.equals(b.rRule);
    }
}

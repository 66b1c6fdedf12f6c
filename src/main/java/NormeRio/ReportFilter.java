/*
 * Carries the settings used to build a calendar REPORT request. Every string field starts empty,
 * and its setter turns null into an empty string, so getters never return null. setEventType
 * checks its range before storing. The custom filter stays raw text until parseCustomFilter splits
 * it into the filterNames and filterValues vectors, replacing both each time it runs.
 */
package NormeRio;

import java.util.Vector;

/**
 * Parameters of a calendar-query or free-busy-query REPORT.
 */
public class ReportFilter {
    private String startDate = "";
    private String endDate = "";
    private String recurrenceStart = "";
    private String recurrenceEnd = "";
    private String alarmStart = "";
    private String alarmEnd = "";
    private String uid = "";
    private String customFilter = "";
    private String extraXml = "";
    private int eventType = 0;
    private boolean returnCalendarData = true;
    /**
     * These lists are parallel and visible to the package: element i of filterNames pairs with
     * element i of filterValues. Both stay empty until parseCustomFilter runs.
     */
    Vector filterNames = new Vector();
    Vector filterValues = new Vector();

    public String getStartDate() { return startDate; }
    public void setStartDate(String v) { startDate = v == null ? "" : v; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String v) { endDate = v == null ? "" : v; }
    public String getRecurrenceStart() { return recurrenceStart; }
    public void setRecurrenceStart(String v) { recurrenceStart = v == null ? "" : v; }
    public String getRecurrenceEnd() { return recurrenceEnd; }
    public void setRecurrenceEnd(String v) { recurrenceEnd = v == null ? "" : v; }
    public String getAlarmStart() { return alarmStart; }
    public void setAlarmStart(String v) { alarmStart = v == null ? "" : v; }
    public String getAlarmEnd() { return alarmEnd; }
    public void setAlarmEnd(String v) { alarmEnd = v == null ? "" : v; }
    public String getUid() { return uid; }
    public void setUid(String v) { uid = v == null ? "" : v; }
    /** Property filters as NAME=value pairs separated by commas; NAME= matches any value of a defined property. */
    public String getCustomFilter() { return customFilter; }
    public void setCustomFilter(String v) { customFilter = v == null ? "" : v; }
    /** XML inserted after the filter element. */
    public String getExtraXml() { return extraXml; }
    public void setExtraXml(String v) { extraXml = v == null ? "" : v; }
    public boolean getReturnCalendarData() { return returnCalendarData; }
    public void setReturnCalendarData(boolean v) { returnCalendarData = v; }

    /** 0 VEVENT, 1 VTODO, 2 VJOURNAL, 3 VFREEBUSY, 4 no component filter. */
    public int getEventType() { return eventType; }

    /**
     * Accepts only 0 through 4. Any other value throws error 222 and leaves the previous type in
     * place.
     */
    public void setEventType(int v) throws CalDavException {
        if (v < 0 || v > 4)
            throw new CalDavException(222, "Invalid value for EventType.");
        eventType = v;
    }

    /** Splits the custom filter into the parallel filterNames and filterValues lists. */
    public void parseCustomFilter() throws CalDavException {
        // New vectors make each call reflect only the current filter text, so pairs from an
        // earlier call are not carried over.
        filterNames = new Vector();
        filterValues = new Vector();
        // Names and values are appended in the order parseParams returns the parameters, which
        // keeps the two lists aligned.
        Vector params = HeaderParameter.parseParams(customFilter, ',');
        for (int i = 0; i < params.size(); i++) {
            HeaderParameter p = (HeaderParameter) params.elementAt(i);
            filterNames.addElement(p.getName());
            filterValues.addElement(p.getValue());
        }
    }
}

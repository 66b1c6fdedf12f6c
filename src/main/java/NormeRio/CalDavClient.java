package NormeRio;

import java.util.StringTokenizer;
import java.util.Vector;

public class CalDavClient extends ComponentBase{

  private CalDavListener listener;
  
  /**
   * Forwards a Free/Busy entry to the listener.
   */
  public void fireFreeBusy(String fbType, String value)
  {
    if(this.listener != null)
      this.listener.onFreeBusy(fbType, value);
    return;
  }

  /**
   * Forwards the details of a calendar entry to the listener.
   */
  public void fireEventDetails(String url, String status, String etag, String data) {
    if (this.listener != null) {
      this.listener.onEventDetails(url, status, etag, data);
    }
  }

  /**
   * Forwards an error to the listener.
   */
  @Override
  public void fireError(int code, String description)
  {
    if(this.listener != null)
      this.listener.onError(code, description);
    return;
  }

  /**
   * Forwards transferred data and its progress to the listener.
   */
  @Override
  public void fireTransfer(int direction, long bytes, byte text[])
  {
    // direction indexes transferStats, so it must be a valid index. The listener is told before
    // the base class handles the data.
    if(this.listener != null)
      this.listener.onTransfer(direction, bytes, transferStats[direction].percentDone(bytes), text);
    super.fireTransfer(direction, bytes, text);
    return;
  }

  /**
   * Forwards a connection status change to the listener.
   */
  @Override
  public void fireConnectionStatus(String event, int code, String description, String detail)
  {
    // detail is not forwarded.
    if(this.listener != null)
      this.listener.onConnectionStatus(event, code, description);
    return;
  }

  /**
   * Forwards the connected event to the listener.
   */
  @Override
  public void fireConnected(int code, String description)
  {
    if(this.listener != null)
      this.listener.onConnected(code, description);
    return;
  }

  /**
   * Forwards a received header to the listener.
   */
  @Override
  public void fireHeader(String field, String value)
  {
    // Headers are not forwarded while redirectClient is set.
    if(this.listener != null && redirectClient == null)
      this.listener.onHeader(field, value);
    return;
  }

  /**
   * Forwards a redirect to the listener, which may accept or refuse it.
   */
  @Override
  public void fireRedirect(String location, boolean[] accept)
  {
    if(this.listener != null)
      this.listener.onRedirect(location, accept);
    return;
  }

  /**
   * Forwards the response status to the listener.
   */
  @Override
  public void fireStatus(String httpVersion, int code, String description)
  {
    if(this.listener != null)
      this.listener.onStatus(httpVersion, code, description);
    return;
  }

  /**
   * Forwards the start of a transfer to the listener.
   */
  @Override
  public void fireStartTransfer(int direction)
  {
    if(this.listener != null)
      this.listener.onStartTransfer(direction);
    return;
  }

  /**
   * Forwards the end of a transfer to the listener.
   */
  @Override
  public void fireEndTransfer(int direction)
  {
    if(this.listener != null)
      this.listener.onEndTransfer(direction);
    return;
  }

  /**
   * Forwards a received cookie to the listener.
   */
  @Override
  public void fireSetCookie(String name, String value, String expires, String domain, String path, boolean secure)
  {
    // Cookies are not forwarded while redirectClient is set.
    if(this.listener != null && redirectClient == null)
      this.listener.onSetCookie(name, value, expires, domain, path, secure);
    return;
  }

  @Override
  public void fireDisconnected(int code, String description)
  {
    // The base class handles the disconnect before the listener is told.
    super.fireDisconnected(code, description);
    if(this.listener != null)
      this.listener.onDisconnected(code, description);
    return;
  }

  /**
   * Forwards a log entry to the listener.
   */
  @Override
  public void fireLog(int status, String outputData, String inputData)
  {
    if(listener != null)
      listener.onLog(status, outputData, inputData);
    return;
  }

  private ClientSettings settings;
  private ReportFilter reportFilter;
  private TimeZoneData timeZone;
  private TimeZoneData savedTimeZone;
  private Vector alarms;
  private Vector freeBusyPeriods;
  private Vector extraProperties;
  
  private String serverProductId;
  private String serverVersion;
  private int maxInstances = 0;
  private int maxAttendees = 0;
  private int maxResourceSize = 0;
  private String attendees;
  private String categories;
  private String classification;
  private String completed;
  private String created;
  private String description;
  private String due;
  private String dtEnd;
  private String lastModified;
  private String location;
  private String organizer;
  private RecurrenceSet recurrence;

  private String etag;
  private String dtStart;
  private String status;
  private String summary;
  private String dtStamp;
  private String transparency;
  private String uid;
  private String duration;
  private int eventType = 0;
  private int sequence = 0;
  private int priority = 0;

  private RecurrenceSet savedRecurrence;
  private Vector savedAlarms;
  private Vector savedFreeBusyPeriods;
  private Vector savedExtraProperties;
  
  private String responseStatus;
  private String contentType;
  private String version;
  private String calendarData;
  private String maxDateTime;
  private String minDateTime;
  
  private String productId;
  private String displayName;
  private String language;
  private String url;
  
  private String calendarText;
  private boolean expandRecurringEvents;
  boolean debugTrace = false;
  
  private XmlWriter calendarBuilder;
  
  public CalDavClient(Object listener, Object p_base)  {
    super(listener, p_base);
    this.listener = null;
    settings = new ClientSettings();
    this.reportFilter = new ReportFilter();
    timeZone = new TimeZoneData();
    savedTimeZone = new TimeZoneData();
    recurrence = new RecurrenceSet();
    savedRecurrence = new RecurrenceSet();
    
    alarms = new Vector();
    freeBusyPeriods = new Vector();
    extraProperties = new Vector();
    savedAlarms = new Vector();
    savedFreeBusyPeriods = new Vector();
    savedExtraProperties = new Vector();
    calendarText = "";
    calendarBuilder = new XmlWriter();
        
    // The listener is kept only if it implements CalDavListener. Otherwise no events are
    // forwarded.
    if(listener instanceof CalDavListener) 
        this.listener = (CalDavListener) listener;
    // A CalDavException from reset is ignored, so construction does not fail on it.
    try{
        reset();
    }catch(CalDavException _ex) {
    }
  }  
  
  /**
   * Recreates settings after setSettings(null) and binds a newly assigned ClientSettings to this
   * client. Every request method calls this first.
   */
  private void bindSettings() throws CalDavException
  {
    if(settings == null)
      settings = new ClientSettings();
    if(settings.getOwner() != this)
      settings.setOwner(this);
  }

  /**
   * The client settings.
   @return A ClientSettings object.
   */
  public ClientSettings getSettings()
  {
    return settings;
  }

  /**
   * A ReportFilter used to filter the contents of reports.
   @return A ReportFilter instance.
   */
  public ReportFilter getReportFilter()
  {
    return reportFilter;
  }

  /**
   * Information about the VCALENDAR component's recurrence settings.
   @return A RecurrenceSet instance.
   */
  public RecurrenceSet getRecurrence()
  {
    return recurrence;
  }

  /**
   * Information about the VCALENDAR component's TimeZone data.
   @return A TimeZoneData instance.
   */
  public TimeZoneData getTimeZone()
  {
    return timeZone;
  }

  /**
   * The alarms of the currently loaded calendar.
   @return A Vector filled with Alarm instances.
   */
  public Vector getAlarms()
  {
    return alarms;
  }

  /**
   * A list of non-standard properties that are part of the VCalendar/VEvent definition.
   @return A Vector filled with ExtraProperty instances.
   */
  public Vector getExtraProperties()
  {
    return extraProperties;
  }

  /**
   * An array of Free/Busy data.
   @return A Vector filled with FreeBusyPeriod instances.
   */
  public Vector getFreeBusyPeriods()
  {
    return freeBusyPeriods;
  }

  /**
   * The client settings.
   * @param settings A ClientSettings object.
   */
  public void setSettings(ClientSettings settings)
  {
    this.settings = settings;
  }

  /**
   * A ReportFilter used to filter the contents of reports.
   * @param reportFilter A ReportFilter instance.
   */
  public void setReportFilter(ReportFilter reportFilter)
  {
    this.reportFilter = reportFilter;
  }

  /**
   * Information about the VCALENDAR component's recurrence settings.
   * @param recurrence A RecurrenceSet instance.
   */
  public void setRecurrence(RecurrenceSet recurrence)
  {
    this.recurrence = recurrence;
  }

  /**
   * Information about the VCALENDAR component's TimeZone data.
   * @param timeZone A TimeZoneData instance.
   */
  public void setTimeZone(TimeZoneData timeZone)
  {
    this.timeZone = timeZone;
  }

  /**
   * A user-friendly name for the current Calendar, sent on MkCalendar requests.
   @return A String value.
   */
  public String getDisplayName()
  {
    return displayName;
  }

  /**
   * The product ID that this client tool reports.
   @return A String value.
   */
  public String getProductId()
  {
    return productId;
  }

  /**
   * A user-friendly name for the current Calendar, sent on MkCalendar requests.
   * @param displayName A String value.
   */
  public void setDisplayName(String displayName)
  {
    this.displayName = displayName;
  }

  /**
   * The Type of the VCALENDAR object.
   * @param _eventType 
   <pre>
  0	ceVEvent (Default).
  1	ceVTodo.
  2	ceVJournal.
  3	ceVFreeBusy.
  </pre>
   */
  public void setEventType(int _eventType)
  {
    // Accepts 0 to 3 only. Anything else throws 222 and leaves the type unchanged.
    if(_eventType < 0 || _eventType >= 4)
      throw new CalDavException(222, "Invalid value for EventType.");
    // Changing any calendar field empties calendarText, so the next put or export rebuilds the
    // text instead of using the cached one.
    calendarText = "";
    eventType = _eventType;
    return;
  }

  /**
   * The priority of the VCALENDAR object.
   * @param priority An int value.
   */
  public void setPriority(int priority)
  {
    calendarText = "";
    this.priority = priority;
  }

  /**
   * The sequence of the VCALENDAR object.
   * @param sequence An int value.
   */
  public void setSequence(int sequence)
  {
    calendarText = "";
    this.sequence = sequence;
  }

  /**
   * The comma-separated attendees of the VCALENDAR object.
   * @param attendees A String value.
   */
  public void setAttendees(String attendees)
  {
    calendarText = "";
    this.attendees = attendees;
  }

  /**
   * The categories of the VCALENDAR object.
   * @param categories A String value.
   */
  public void setCategories(String categories)
  {
    calendarText = "";
    this.categories = categories;
  }

  /**
   * The classification of the VCALENDAR object.
   * @param classification A String value.
   */
  public void setClassification(String classification)
  {
    calendarText = "";
    this.classification = classification;
  }

  /**
   * The date the VCALENDAR object was completed.
   * @param completed A String value.
   */
  public void setCompleted(String completed)
  {
    calendarText = "";
    this.completed = completed;
  }

  /**
   * The date the VCALENDAR object was created.
   * @param created A String value.
   */
  public void setCreated(String created)
  {
    calendarText = "";
    this.created = created;
  }

  /**
   * The description of the VCALENDAR object.
   * @param description A String value.
   */
  public void setDescription(String description)
  {
    calendarText = "";
    this.description = description;
  }

  /**
   * The duration of the VCALENDAR object.
   * @param duration A String value.
   */
  public void setDuration(String duration)
  {
    calendarText = "";
    this.duration = duration;
  }

  /**
   * The due date of the VCALENDAR object.
   * @param due A String value.
   */
  public void setDue(String due)
  {
    calendarText = "";
    this.due = due;
  }

  /**
   * The end date of the VCALENDAR object.
   * @param dtEnd A String value.
   */
  public void setDtEnd(String dtEnd)
  {
    calendarText = "";
    this.dtEnd = dtEnd;
  }

  /**
   * The date the VCALENDAR object was last modified.
   * @param lastModified A String value.
   */
  public void setLastModified(String lastModified)
  {
    calendarText = "";
    this.lastModified = lastModified;
  }

  /**
   * The location of the VCALENDAR object.
   * @param location A String value.
   */
  public void setLocation(String location)
  {
    calendarText = "";
    this.location = location;
  }

  /**
   * The organizer of the VCALENDAR object.
   * @param organizer A String value.
   */
  public void setOrganizer(String organizer)
  {
    calendarText = "";
    this.organizer = organizer;
  }

  /**
   * The string date and time that describes when the VCALENDAR object starts.
   * @param dtStart A String value.
   */
  public void setDtStart(String dtStart)
  {
    calendarText = "";
    this.dtStart = dtStart;
  }

  /**
   * The current status of this VCALENDAR object.
   * @param status A String value.
   */
  public void setStatus(String status)
  {
    calendarText = "";
    this.status = status;
  }

  /**
   * The current summary (title) of this VCALENDAR object.
   * @param summary A String value.
   */
  public void setSummary(String summary)
  {
    calendarText = "";
    this.summary = summary;
  }

  /**
   * The DTSTAMP of the VCALENDAR object.
   * @param dtStamp A String value.
   */
  public void setDtStamp(String dtStamp)
  {
    calendarText = "";
    this.dtStamp = dtStamp;
  }

  /**
   * The transparency (TRANSP) of the VCALENDAR object.
   * @param transparency A String value.
   */
  public void setTransparency(String transparency)
  {
    calendarText = "";
    this.transparency = transparency;
  }

  /**
   * A unique ID identifying this object on the server. 
   * @param uid A String value.
   */
  public void setUid(String uid)
  {
    calendarText = "";
    this.uid = uid;
  }

  /**
   * The complete URL for the VCALENDAR object.
   * @param url A String value.
   */
  @Override
  public void setUrl(String url)
  {
    // The URL is written as the component's URL property, so it clears the cached text like the
    // other fields.
    calendarText = "";
    this.url = url;
  }

  /**
   * The ETag header value associated with the VCALENDAR object.
   * @param etag A String value.
   */
  public void setEtag(String etag)
  {
    // Unlike the other setters, this one keeps calendarText, because the ETag is not part of the
    // calendar text.
    this.etag = etag;
  }

  /**
   * The Type of the VCALENDAR object.
   @return 
   <pre>
  0	ceVEvent (Default).
  1	ceVTodo.
  2	ceVJournal.
  3	ceVFreeBusy.
  </pre>
   */
  public int getEventType()
  {
    return eventType;
  }

  /**
   * The priority of the VCALENDAR object.
   @return An int value.
   */
  public int getPriority()
  {
    return priority;
  }

  /**
   * The sequence of the VCALENDAR object.
   @return An int value.
   */
  public int getSequence()
  {
    return sequence;
  }

  /**
   * The complete URL for the VCALENDAR object.
   @return A String value.
   */
  @Override
  public String getUrl()
  {
    return url;
  }

  /**
   * The status reported for the current response entry.
   @return A String value.
   */
  public String getResponseStatus()
  {
    return responseStatus;
  }

  /**
   * The comma-separated attendees of the VCALENDAR object.
   @return A String value.
   */
  public String getAttendees()
  {
    return attendees;
  }

  /**
   * The categories of the VCALENDAR object.
   @return A String value.
   */
  public String getCategories()
  {
    return categories;
  }

  /**
   * The classification of the VCALENDAR object.
   @return A String value.
   */
  public String getClassification()
  {
    return classification;
  }

  /**
   * The date the VCALENDAR object was completed.
   @return A String value.
   */
  public String getCompleted()
  {
    return completed;
  }

  /**
   * The date the VCALENDAR object was created.
   @return A String value.
   */
  public String getCreated()
  {
    return created;
  }

  /**
   * The description of the VCALENDAR object.
   @return A String value.
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * The duration of the VCALENDAR object.
   @return A String value.
   */
  public String getDuration()
  {
    return duration;
  }

  /**
   * The due date of the VCALENDAR object.
   @return A String value.
   */
  public String getDue()
  {
    return due;
  }

  /**
   * The end date of the VCALENDAR object.
   @return A String value.
   */
  public String getDtEnd()
  {
    return dtEnd;
  }

  /**
   * The date the VCALENDAR object was last modified.
   @return A String value.
   */
  public String getLastModified()
  {
    return lastModified;
  }

  /**
   * The location of the VCALENDAR object.
   @return A String value.
   */
  public String getLocation()
  {
    return location;
  }

  /**
   * The current organizer of the VCALENDAR object.
   @return A String value.
   */
  public String getOrganizer()
  {
    return organizer;
  }

  /**
   * The string date and time that describes when the VCALENDAR object starts.
   @return A String value.
   */
  public String getDtStart()
  {
    return dtStart;
  }

  /**
   * The current status of the VCALENDAR object.
   @return A String value.
   */
  public String getStatus()
  {
    return status;
  }

  /**
   * The title of the VCALENDAR object.
   @return A String value.
   */
  public String getSummary()
  {
    return summary;
  }

  /**
   * The DTSTAMP of the VCALENDAR object.
   @return A String value.
   */
  public String getDtStamp()
  {
    return dtStamp;
  }

  /**
   * The transparency (TRANSP) of the VCALENDAR object.
   @return A String value.
   */
  public String getTransparency()
  {
    return transparency;
  }

  /**
   * A unique ID identifying this object on the server. 
   @return A String value.
   */
  public String getUid()
  {
    return uid;
  }

  /**
   * The ETag header value associated with the VCALENDAR object.
   @return A String value.
   */
  public String getEtag()
  {
    return etag;
  }

  /**
   * Sends a MKCALENDAR request for the given URL.
   * @param url 
   */
  public void makeCalendar(String url) throws CalDavException
  {
    bindSettings();    
    // Only query fields are cleared. Display name, description and time zone stay, because
    // buildMkCalendarXml writes them into the request body.
    clearQueryFields();    
    super.sendCustomRequest(url, "MKCALENDAR", buildMkCalendarXml());
    return;
  }
  
  /**
   * Uploads the current calendar object to the given URL.
   * @param url 
   */
  public void putCalendar(String url) throws CalDavException
  {
    bindSettings();    
    clearQueryFields();    
    super.resetRequest();
    setContentType("text/calendar");    
    super.setOtherHeaders(super.getHeaderBuffer().toString());
    
    // An unchanged object is sent as the exact text last loaded. After any change, the text is
    // rebuilt from the fields without a METHOD line.
    if(isUnchanged())
      super.setPostData(TextUtil.encode(calendarText));
    else
      super.setPostData(TextUtil.encode(getCalendarData()));
    
    super.setUrl(url);
    super.sendRequest(5);
    // Picks up the ETag the server returned for the stored object, or empty when the response has
    // none.
    readETag();
    return;
  }  
  
  /**
   * Retrieves the calendar object at the given URL and loads it.
   * @param url 
   */
  public void fetchCalendar(String url) throws CalDavException
  {
    bindSettings();    
    // Clears every field first, so nothing from the previous object survives into the loaded one.
    clearAllFields();
    super.get(url);      
    calendarData = TextUtil.decode(getTransferredData());
    loadCalendarText(calendarData, 1);
    // This must follow loadCalendarText. Parsing goes through the setters, and each setter empties
    // calendarText, so saving first would leave nothing cached.
    saveState(TextUtil.decode(getTransferredData()));
  }  

  /**
   * Sends an OPTIONS request to the given URL.
   * @param url 
   */
  public void sendOptions(String url) throws CalDavException
  {
    bindSettings();    
    clearAllFields();
    super.resetRequest();    
    super.setUrl(url);
    super.setCustomMethod("OPTIONS");
    super.setOtherHeaders(super.getHeaderBuffer().toString());
    
    try {
       super.sendMethodRequest(1);
    }finally{
      // Resetting in finally keeps later requests from going out as OPTIONS, even when this one
      // throws.
      super.setCustomMethod("");
    }
  }  

  /**
   * Sends a calendar-query REPORT to the given URL and parses the multistatus response.
   * @param url 
   */
  public void sendReport(String url) throws CalDavException
  {
    bindSettings();    
    clearAllFields();
    sendCustomRequest(url, "REPORT", buildCalendarQueryXml());
    parseMultiStatus();
  }  

  /**
   * Sends a free-busy-query REPORT to the given URL.
   * @param url 
   */
  public void sendFreeBusyReport(String url) throws CalDavException
  {
    bindSettings();    
    clearAllFields();
    
    // A start date is required. Without one, 704 is thrown before any request is sent.
    if(reportFilter == null || reportFilter.getStartDate().length() == 0)
      throw new CalDavException(704, "You must set a ReportFilter.StartDate before requesting a Free/Busy report.");
    
    sendCustomRequest(url, "REPORT", buildFreeBusyXml());
    calendarData = TextUtil.decode(getTransferredData());
    // Mode 0 loads only the first component and fires nothing, so the details are fired once below
    // with the whole response text.
    loadCalendar(calendarData);
    readETag();  
    fireEventDetails(super.getUrl(), super.getStatusLine(), getEtag(), calendarData);
  }  

  /**
   * Sets an HTTP header for the next HTTP request.
   * @param headerName The name of the header to set for the next HTTP request.
   * @param headerValue The value for this HTTP header.
   */
  public void setRequestHeader(String headerName, String headerValue) throws CalDavException
  {
    bindSettings();
    super.setHeader(headerName, headerValue);
  }

  /**
   * Adds an HTTP header for the next HTTP request.
   * @param headerName The name of the header to add for the next HTTP request.
   * @param headerValue The value for this HTTP header.
   */
  public void addRequestHeader(String headerName, String headerValue) throws CalDavException
  {
    bindSettings();
    super.addHeader(headerName, headerValue);
  }

  /**
   * Performs an HTTP POST of XML data.
   * @param url The URL to POST the data to.
   */
  public void postXml(String url) throws CalDavException
  {
    super.setContentType("text/xml; charset=\"utf-8\"");
    bindSettings();
    super.post(url);
  }

  /**
   * Performs an HTTP PUT of XML data.
   * @param url The URL to PUT the data to.
   */
  public void putXml(String url) throws CalDavException
  {
    super.setContentType("text/xml; charset=\"utf-8\"");
    bindSettings();
    super.put(url);
  }

  /**
   * Deletes a calendar object from the server.
   * @param url The URL of the VCalendar object to delete.
   */
  public void sendDelete(String url) throws CalDavException
  {
    bindSettings();    
    super.delete(url);
    // Afterwards the ETag holds what the delete response returned, or empty if it had none.
    readETag();
  }
  
  /**
   * The text of the current VCALENDAR object.
   * @return  A String value.
   */
  public String getCalendarText() throws CalDavException
  {
    // When the cached text is still valid, it is returned with a METHOD line added if missing.
    // Otherwise the text is rebuilt with METHOD:REQUEST. putCalendar builds without METHOD.
    if(isUnchanged()){
      // Add a METHOD line if it is missing.
      if(calendarText.indexOf("METHOD:") == -1) {
        String header = "BEGIN:VCALENDAR";
        int idx = calendarText.indexOf(header);
        if(idx == -1)
          throw new CalDavException(704, "Unable to export this calendar. Missing BEGIN:VCALENDAR.");
        // Splits just after the header and inserts the METHOD line. Example:
        // "BEGIN:VCALENDAR\r\nVERSION:2.0..." becomes
        // "BEGIN:VCALENDAR\r\nMETHOD:REQUEST\r\nVERSION:2.0...".
        String cnt = TextUtil.substring(calendarText, 0, idx + header.length());
        // Add the method.
        cnt += "\r\nMETHOD:REQUEST";
        // Add the rest.
        cnt += TextUtil.substring(calendarText, idx + header.length());
        
        // Only the returned copy has the line; the cached text stays as loaded for putCalendar.
        return cnt;     
      }
      
      return calendarText;
    }
    
    calendarData = buildCalendar(true);    
    return calendarData;
  }

  /**
   * The text of the current VCALENDAR object.
   * @param calendarText A String value.
   */
  public void setCalendarText(String calendarText) throws CalDavException
  {
    this.calendarData = calendarText;
    loadCalendarText(calendarData, 1);
    // Same order as in fetchCalendar: load first, because the setters run by the parser empty
    // calendarText, and only then cache the text.
    saveState(calendarData);
  }
  
  /**
   * Adds a non-standard property to the VCALENDAR object.
   * @param key The name of the property to add.
   * @param value The value of the property.
   */
  public void addExtraProperty(String key, String value) throws CalDavException
  {
    // Clears the cached text. Changes made directly through the Vector from getExtraProperties are
    // caught by the comparison in isUnchanged instead.
    calendarText = "";
    if(extraProperties == null)
      extraProperties = new Vector();
    extraProperties.add(new ExtraProperty(key, value));
  }

  /**
   * Resets the component to a known starting state.
   */
  @Override
  public void reset()
  {
    super.reset();
    
    super.setDavEnabled(true);

    clearQueryFields();
    clearAllFields();
    reportFilter = new ReportFilter();
    // Registers DAV and CalDAV under the D and C prefixes that the XML builders use by default.
    addNamespace("D", "DAV:");
    addNamespace("C", "urn:ietf:params:xml:ns:caldav");
    maxInstances = 0;
    maxAttendees = 0;
    maxResourceSize = 0;
    
    displayName = "";
    language = "";
    maxDateTime = "";
    minDateTime = "";
     
    contentType = "text/calendar";
    version = "2.0";
    productId = "Acme CALDAV/S Component - www.acme.example";  
    expandRecurringEvents = false;
    
    if(calendarBuilder == null)
      calendarBuilder = new XmlWriter();
    calendarBuilder.clear();    
    // Later transfers start from byte 0.
    super.setStartByte(0L);
  }

  /**
   * Resets the per-response values: status, data, ETag, free/busy periods and server
   * identity.
   */
  private void clearQueryFields()
  {
    responseStatus = "";
    calendarData = "";         
    etag = "";
    freeBusyPeriods = new Vector();    
    serverProductId = "";
    serverVersion = "";
  }
  /**
   * Replaces lists and objects with new instances instead of emptying them. A Vector or
   * RecurrenceSet obtained earlier from a getter therefore no longer reflects this client. Extra
   * properties and the saved snapshot are left as they are.
   */
  private void clearAllFields()
  {
    serverProductId = "";
    serverVersion = "";
    calendarText = "";
    url = "";
    freeBusyPeriods = new Vector();
    alarms = new Vector();

    timeZone = new TimeZoneData();
    version =  "2.0";
    serverProductId =  "";
    attendees = "";
    categories = "";
    classification = "";
    completed = "";
    created = "";
    description = "";
    due = "";
    dtEnd = "";
    lastModified = "";
    location = "";
    organizer = "";
    recurrence = new RecurrenceSet();
    dtStart = "";
    status = "";
    summary = "";
    dtStamp = "";
    transparency = "";    
    uid = "";
    duration = "";
    eventType = 0;
    sequence = 0;
    priority = 0;
    clearQueryFields();
  }
  
  private String buildMkCalendarXml() throws CalDavException
  {
    XmlWriter xml = new XmlWriter();
    String qn = getDavPrefix();
    String c = getCalDavPrefix();

    xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    xml.append("\r\n<" + c + "mkcalendar" + super.getNamespaceAttributes() + ">\r\n");
    xml.append('<' + qn + "set>\r\n");
      xml.append('<' + qn + "prop>\r\n");
        if(getDisplayName().length() > 0)
          writeTag(xml, qn, "displayname", escapeXml(getDisplayName()));
        if(getDescription().length() > 0) {
          // The description carries xml:lang, which defaults to "en" when no language is set.
          String xmlLang = "xml:lang=\"" + (language.length() == 0 ? "en" : language) + '\"';
          writeElement(xml, c, "calendar-description", escapeXml(getDescription()), xmlLang);
        }
        // The time zone is wrapped in a minimal VCALENDAR inside CDATA, so its text needs no XML
        // escaping.
        if(timeZone.isSet()) {
          xml.append('<' + c + "calendar-timezone><![CDATA[");
            writeProperty(xml, "BEGIN", "VCALENDAR");
            writeProperty(xml, "PRODID", getProductId());
            writeProperty(xml, "VERSION", version);
          xml.append(timeZone.getText());
            writeProperty(xml, "END", "VCALENDAR");
          xml.append("]]></" + c + "calendar-timezone>\r\n");
        }
        // With the defaults, this writes <C:calendar-data version="2.0"
        // content-type="text/calendar"/> inside supported-calendar-data.
        if(contentType.length() > 0) {
          String attribs = "version=\"" + version + "\" content-type=\"" + contentType + "\"";
          xml.append('<' + c + "supported-calendar-data>\r\n");
            writeElement(xml, c, "calendar-data", "", attribs);
          xml.append("</" + c + "supported-calendar-data>\r\n");          
        }
            
        // Limits of 0 and empty date bounds are left out of the request.
        if(maxInstances > 0) 
          writeIntTag(xml, c, "max-instances", maxInstances);
        if(maxResourceSize > 0) 
          writeIntTag(xml, c, "max-resource-size", maxResourceSize);
        if(maxAttendees > 0) 
          writeIntTag(xml, c, "max-attendees-per-instance", maxAttendees);
        if(maxDateTime.length() > 0) 
          writeTag(xml, c, "max-date-time", maxDateTime);
        if(minDateTime.length() > 0) 
          writeTag(xml, c, "min-date-time", minDateTime);
        
      xml.append("</" + qn + "prop>\r\n");
    xml.append("</" + qn + "set>\r\n");      
    xml.append("</" + c + "mkcalendar>\r\n"); 
    
    return xml.getText();
  }

  private String buildCalendarQueryXml() throws CalDavException
  {
    XmlWriter xml = new XmlWriter();
    String qn = getDavPrefix();
    String c = getCalDavPrefix();
    xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<" + c + "calendar-query" + super.getNamespaceAttributes() + ">\r\n");
      // The prop section takes exactly one of three forms, checked in this order: a free/busy
      // limit, a recurrence limit, or getetag with optional calendar-data.
      writeOpenTag(xml, qn, "prop");
        if(reportFilter == null)
          reportFilter = new ReportFilter();
        
        // Cache the values.
        String start = reportFilter.getStartDate();
        String end = reportFilter.getEndDate();
        String recStart = reportFilter.getRecurrenceStart();
        String recEnd = reportFilter.getRecurrenceEnd();
        String alarmStart = reportFilter.getAlarmStart();
        String alarmEnd = reportFilter.getAlarmEnd();

        // Return the busy periods instead of any data and etag's.
        if(reportFilter.getEventType() == 3 && reportFilter.getReturnCalendarData() && (start.length() > 0 || end.length() > 0)) {
          writeOpenTag(xml, c, "calendar-data");
            writeTimeRange(xml, c, "limit-freebusy-set", start, end);
          writeEndTag(xml, c, "calendar-data");
        }
        // Filter by recurrence start and end dates.
        else if(recStart.length() > 0 || recEnd.length() > 0) {
          // Recurrence bounds are written inside calendar-data, so this combination throws 704
          // before anything is sent.
          if(!reportFilter.getReturnCalendarData())
            throw new CalDavException(704, "The ReturnCalendarData field must be true when filtering by Recurrence dates.");
          
          writeOpenTag(xml, c, "calendar-data");
            // With ExpandRecurringEvents on, the server is asked to expand instances within the
            // range instead of limiting the recurrence set.
            writeTimeRange(xml, c, expandRecurringEvents ? "expand" : "limit-recurrence-set", recStart, recEnd);
          writeEndTag(xml, c, "calendar-data");
        }
        // Standard report of properties.
        else {
          writeTag(xml, qn, "getetag", "");
          if(reportFilter.getReturnCalendarData())
            writeTag(xml, c, "calendar-data", "");
        }
      writeEndTag(xml, qn, "prop");

      writeOpenTag(xml, c, "filter");
          // The outer filter always matches VCALENDAR. Event type 4 writes no inner comp-filter,
          // so the time range and property filters below apply directly to VCALENDAR.
          writeStartTag(xml, c, "comp-filter", "name=\"VCALENDAR\"");
          
          // Event type 4 writes no component filter.
          if(reportFilter.getEventType() != 4)
          {
            xml.append("<" + c + "comp-filter name=\"");
            switch(reportFilter.getEventType())
            {
              case 0:
                xml.append("VEVENT");
                break;
              case 1:
                xml.append("VTODO");
                break;
              case 2:
                xml.append("VJOURNAL");
                break;
              case 3:
                xml.append("VFREEBUSY");
                break;
            }
            xml.append("\">\r\n");
          }
          // Example: start "S" with no end gives <C:time-range start="S"/>. With both bounds
          // empty, nothing is written and no time filter applies.
          writeTimeRange(xml, c, "time-range", start, end);
            // Alarms
            if(alarmStart.length() > 0 || alarmEnd.length() > 0) {
              writeStartTag(xml, c, "comp-filter", "name=\"VALARM\"");
                writeTimeRange(xml, c, "time-range", alarmStart, alarmEnd);
              writeEndTag(xml, c, "comp-filter");
            }

            if(reportFilter.getUid().length() > 0) {
              writeStartTag(xml, c, "prop-filter", "name=\"UID\"");
                writeTag(xml, c, "text-match", escapeXml(reportFilter.getUid()));
              writeEndTag(xml, c, "prop-filter");
            }
            
            // Filters
            if(reportFilter.getCustomFilter().length() > 0) {
              // filterNames and filterValues are read as parallel lists. An empty value writes a
              // self-closing prop-filter with no text-match.
              reportFilter.parseCustomFilter();
              for(int i = 0; i < reportFilter.filterNames.size(); i++) {
                String quotedName = '\"' + escapeXml((String) reportFilter.filterNames.elementAt(i)) + '\"';
                String value = escapeXml((String) reportFilter.filterValues.elementAt(i));
                
                if(value.length() > 0) {
                  writeStartTag(xml, c, "prop-filter", "name=" + quotedName);
                    writeTag(xml, c, "text-match", value);
                  writeEndTag(xml, c, "prop-filter");
                }
                else
                  writeElement(xml, c, "prop-filter", "", "name=" + quotedName);
              }    
            }

          // End the specific event filter.
          if(reportFilter.getEventType() != 4)    
          writeEndTag(xml, c, "comp-filter");
        writeEndTag(xml, c, "comp-filter");
      writeEndTag(xml, c, "filter");

      // Extra XML is inserted verbatim after the filter, inside calendar-query.
      xml.append(reportFilter.getExtraXml());
    writeEndTag(xml, c, "calendar-query");
    return xml.getText();
  }
  
  /**
   * Defaults to "C:". A registered CalDAV namespace with another non-empty prefix replaces it, and
   * the last such entry wins. Example: prefix "cal" gives "cal:".
   */
  private String getCalDavPrefix(){
    String qn = "C:";
    for(int i = 0; i < namespaces.size(); i++) {
      XmlNamespace nsm = (XmlNamespace) namespaces.get(i);
      if(nsm.getUri().equals("urn:ietf:params:xml:ns:caldav") && nsm.getPrefix().length() > 0 && !nsm.getPrefix().equals("C"))
        qn = ((XmlNamespace)namespaces.get(i)).getPrefix() + ":";
    }
    return qn;
  }

  /**
   * Same rule for DAV:, defaulting to "D:".
   */
  @Override
  protected String getDavPrefix(){
    String qn = "D:";
    for(int i = 0; i < namespaces.size(); i++) {
      XmlNamespace nsm = (XmlNamespace) namespaces.get(i);
      if(nsm.getUri().equals("DAV:") && nsm.getPrefix().length() > 0 && !nsm.getPrefix().equals("D"))
        qn = ((XmlNamespace)namespaces.get(i)).getPrefix() + ":";
    }
    return qn;
  }  

  /**
   * Writes nothing when both bounds are empty. Either bound may be omitted on its own.
   */
  private void writeTimeRange(XmlWriter xml, String prefix, String type, String start, String end) throws CalDavException {
    if (start.length() == 0 && end.length() == 0) 
      return;
    String attributes = "";    
    if (start.length() > 0) 
      attributes = "start=\"" + start + '\"';
    if (end.length() > 0) 
      attributes = attributes + " end=\"" + end + '\"';
    writeElement(xml, prefix, type, "", attributes);
  }

  private String buildFreeBusyXml() throws CalDavException
  {
    XmlWriter xml = new XmlWriter();
    String c = getCalDavPrefix();
    xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    xml.append("\r\n<" + c + "free-busy-query" + super.getNamespaceAttributes() + ">\r\n");

    writeTimeRange(xml, c, "time-range", reportFilter.getStartDate(), reportFilter.getEndDate());
      
    writeEndTag(xml, c, "free-busy-query");

    return xml.getText();
  }
  
  /**
   * Adds DAV: as D and CalDAV as C only when no namespace with that URI is registered, whatever
   * its prefix.
   */
  @Override
  protected void ensureNamespaces(){
    boolean hasDav = false;
    boolean hasCalDav = false;
    for(int i = 0; i < namespaces.size(); i++) {
      XmlNamespace nsm = (XmlNamespace) namespaces.get(i);
      if("DAV:".equals(nsm.getUri())) 
        hasDav = true;
      if("urn:ietf:params:xml:ns:caldav".equals(nsm.getUri())) 
        hasCalDav = true;
    }

    if(!hasDav) 
      namespaces.add(new XmlNamespace("DAV:", "D"));
    if(!hasCalDav) 
      namespaces.add(new XmlNamespace("urn:ietf:params:xml:ns:caldav", "C"));   
  }
  
  private String getCalendarData() throws CalDavException {
    return buildCalendar(false);
  }
  
  private String buildCalendar(boolean includeMethod) throws CalDavException
  {
    XmlWriter xml = new XmlWriter();
    writeCalendarHeader(xml, includeMethod);
    writeComponent(xml);
    writeCalendarFooter(xml); 
    return xml.getText();
  }
  
  private void writeCalendarHeader(XmlWriter xml, boolean includeMethod)
  {
    if(recurrence == null)
      recurrence = new RecurrenceSet();

    // Side effect: sets the content type to text/calendar each time a calendar header is written.
    super.setContentType("text/calendar");
    writeProperty(xml, "BEGIN", "VCALENDAR");
    writeProperty(xml, "PRODID", getProductId());
    writeProperty(xml, "VERSION", version);    

    if(includeMethod)
      writeProperty(xml, "METHOD", "REQUEST");
    // Time zone text is appended unchanged, between the header and the component.
    if(timeZone != null)
      xml.append(timeZone.getText());
  }
  
  private void writeComponent(XmlWriter xml)
  {
    // Add the VCALENDAR/VEVENT
    String componentName = "VEVENT";
    switch(getEventType()) {
    case 0:
       componentName = "VEVENT";
       break;
    case 1:
       componentName = "VTODO";
       break;
    case 2:
       componentName = "VJOURNAL";
       break;
    case 3: 
       // VFREEBUSY cannot be built, so exporting or putting a type 3 object throws 222.
       throw new CalDavException(222, "You cannot Put VFREEBUSY events.");
    }

    writeProperty(xml, "BEGIN", componentName);
    writeProperty(xml, "UID", getUid());
    writeProperty(xml, "DTSTAMP", getDtStamp());
    writeProperty(xml, "DTSTART", getDtStart());     
    writeListProperty(xml, "ATTENDEE", getAttendees());
    writeProperty(xml, "CATEGORIES", getCategories());
    writeProperty(xml, "CLASS", getClassification());
    writeProperty(xml, "COMPLETED", getCompleted());
    writeProperty(xml, "CREATED", getCreated());
    writeProperty(xml, "DESCRIPTION", getDescription());
    writeProperty(xml, "DURATION", getDuration());
    writeProperty(xml, "DUE", getDue());
    writeProperty(xml, "DTEND", getDtEnd());
    writeProperty(xml, "LAST-MODIFIED", getLastModified()); 
    writeProperty(xml, "LOCATION", getLocation());
    writeProperty(xml, "ORGANIZER", getOrganizer()); 
    // PRIORITY and SEQUENCE are always written, including 0, because the number becomes a
    // non-empty string. Empty text properties are left out.
    writeIntElement(xml, "PRIORITY", getPriority());
    writeProperty(xml, "RDATE", recurrence.getRDate());
    writeListProperty(xml, "EXDATE", recurrence.getExDates(), recurrence.getExDateAttrs());
    writeProperty(xml, "EXRULE", recurrence.getExRule());
    writeProperty(xml, "RECURRENCE-ID", recurrence.getRecurrenceId());
    writeProperty(xml, "RRULE", recurrence.getRRule());
    writeIntElement(xml, "SEQUENCE", getSequence());
    writeProperty(xml, "STATUS", getStatus());
    writeProperty(xml, "SUMMARY", getSummary());
    writeProperty(xml, "TRANSP", getTransparency());
    writeProperty(xml, "URL", url);
       
    // Alarm text is appended unchanged. Extra properties follow the alarms and come last before
    // END.
    if(alarms == null)
      alarms = new Vector();
    if(extraProperties == null)
      extraProperties = new Vector();

    // Write out any Alarms or Extra properties.
    for(int i = 0; i < alarms.size(); i++)
      xml.append(((Alarm)alarms.elementAt(i)).getText());
    for(int i = 0; i < extraProperties.size(); i++) {
      ExtraProperty p = (ExtraProperty)extraProperties.elementAt(i);   
      writeProperty(xml, p.getName(), p.getValue(), p.getAttributes());
    }    
    
    writeProperty(xml, "END", componentName);
  }
  
  private void writeCalendarFooter(XmlWriter xml)
  {    
    // Add the END:VCALENDAR
    writeProperty(xml, "END", "VCALENDAR");   
  }
  
  private void writeListProperty(XmlWriter xml, String name, String value)
  {
    writeListProperty(xml, name, value, "");
  }
  
  // Writes one property line per comma-separated value, pairing each with the matching comma-separated parameter.
  private void writeListProperty(XmlWriter xml, String name, String value, String param)
  {
    if (value == null || value.length() <= 0)
      return;

    String smallValue = "";
    String parameter = "";
    int idx = 0;
    // Example: value "A,B" with param "P1,P2" writes "NAME;P1:A" and "NAME;P2:B". With param "P1",
    // the second line has no parameter. With value "A" and param "P1,P2", the single line gets
    // "P1,P2". Only a comma after position 0 splits, so ",A" is written as the single value ",A".
    do{
      idx = value.indexOf(",");
      if(idx > 0) {
        smallValue = value.substring(0, idx);
        value = value.substring(idx + 1);
        int paramIdx = param.indexOf(",");
        if(paramIdx >= 0) {
          parameter = param.substring(0, paramIdx);
          param = param.substring(paramIdx + 1);
        }
        else {
          parameter = param;
          param = "";
        }
      }
      else {
        smallValue = value;
        value = "";
        parameter = param;
        param = "";
      }
      writeProperty(xml, name, smallValue, parameter);
    }
    while(idx > 0);
  }
    
  private void parseMultiStatus() throws CalDavException
  {
    // An empty body is reported through onError with 701, and the method returns without throwing.
    if(super.getTransferredData().length == 0) {
      fireError(701, "Calendar is empty.");
      return;
    }
    
    String rootName;

    XmlQuery query = new XmlQuery();
    XmlReader xml = new XmlReader(this.listener, new Object());
    xml.setIgnoreWhitespace(true);
    xml.setLenient(true);
    xml.parse(TextUtil.decode(getTransferredData()));    
    // Check for a response on return
    xml.setXPath("/");
    rootName = xml.getElementName();
    // Any root name containing "multistatus" is accepted, so a namespace prefix on the root does
    // not matter.
    if(rootName.indexOf("multistatus") == -1)
      throw new CalDavException(700, "Unrecognized response.");

    int j = xml.getChildCount();
    for(int i = 0; i < j; i++){
      // Every response entry starts from cleared fields, so nothing carries over from the previous
      // entry.
      clearAllFields();
      // Set the base-level info.
      url = query.getValue(xml, "/multistatus/[%i]/href", i);
      responseStatus = query.getValue(xml, "/multistatus/[%i]/propstat/status", i);      
      setEtag(query.getValue(xml, "/multistatus/[%i]/propstat/prop/getetag", i));
      calendarData = query.getValue(xml, "/multistatus/[%i]/propstat/prop/calendar-data", i);

      // A response without a propstat status uses the status of the response element itself.
      if(responseStatus.length() == 0)
        responseStatus = query.getValue(xml, "/multistatus/[%i]/status", i);
      
      // Entries with calendar data are reported per component by loadCalendarText. Entries without
      // data are reported once here, with empty data.
      if(calendarData.length() > 0) {     
        loadCalendarText(calendarData, 1);
      }
      else
        fireEventDetails(getUrl(), getResponseStatus(), getEtag(), calendarData);
      this.processEvents();
    }
  }  

  private void parseComponent(XmlReader xml, String path) throws CalDavException
  {    
    XmlQuery q = new XmlQuery();

    // Recurrence, alarms and attendees are reset for each component because the children below are
    // appended to them. Free/busy periods are kept, so periods from several components accumulate.
    recurrence = new RecurrenceSet();
    alarms = new Vector();
    setAttendees("");
    
    if(freeBusyPeriods == null)
      freeBusyPeriods = new Vector();
    // Sets the default before the name check. An unrecognised element returns with type 0 and the
    // lists already reset.
    setEventType(0);    
    xml.setXPath(path);
    String name = xml.getElementName();
    
    if(name.equalsIgnoreCase("VEVENT"))
      setEventType(0);
    else
    if(name.equalsIgnoreCase("VTODO"))
      setEventType(1);
    else
    if(name.equalsIgnoreCase("VJOURNAL"))
      setEventType(2);
    else
    if(name.equalsIgnoreCase("VFREEBUSY"))
      setEventType(3);
    else
      return;
    
    // Remaining fields.
    setPriority(q.toInt(q.getValue(xml, path, "/PRIORITY")));
    setSequence(q.toInt(q.getValue(xml, path, "/SEQUENCE")));
    setCategories(q.getValue(xml, path, "/CATEGORIES"));
    setClassification(q.getValue(xml, path, "/CLASS"));
    setCompleted(q.getValue(xml, path, "/COMPLETED"));
    setCreated(q.getValue(xml, path, "/CREATED"));
    setDescription(q.getValue(xml, path, "/DESCRIPTION"));
    setDuration(q.getValue(xml, path, "/DURATION"));
    setDue(q.getValue(xml, path, "/DUE"));
    setDtEnd(q.getValue(xml, path, "/DTEND"));
    setLastModified(q.getValue(xml, path, "/LAST-MODIFIED"));
    setLocation(q.getValue(xml, path, "/LOCATION"));
    setOrganizer(q.getValue(xml, path, "/ORGANIZER"));
    recurrence.setRDate(q.getValue(xml, path, "/RDATE"));
    recurrence.setExRule(q.getValue(xml, path, "/EXRULE"));
    recurrence.setRecurrenceId(q.getValue(xml, path, "/RECURRENCE-ID"));
    recurrence.setRRule(q.getValue(xml, path, "/RRULE"));
    setDtStart(q.getValue(xml, path, "/DTSTART"));
    setStatus(q.getValue(xml, path, "/STATUS"));
    setSummary(q.getValue(xml, path, "/SUMMARY"));
    setDtStamp(q.getValue(xml, path, "/DTSTAMP"));
    setTransparency(q.getValue(xml, path, "/TRANSP"));
    setUid(q.getValue(xml, path, "/UID"));
    url = q.getValue(xml, path, "/URL");
    
    xml.setXPath(path);
    int count = xml.getChildCount();    
    // Child positions are 1-based in the XPath syntax used here.
    for(int i = 1; i <= count; i++){
      xml.setXPath(path + "/[" + i + "]");
      // Add any Alarms;
      if(xml.getElementName().equals("VALARM")) {
        Alarm alarm = new Alarm();
        alarm.load(xml, path + "/[" + i + "]");
        alarms.addElement(alarm);
      } 
      // Add any free/busy data.
      else if(xml.getElementName().equals("FREEBUSY")) {
        String value = xml.getText();
        String type = xml.getAttribute("FBTYPE");
        freeBusyPeriods.addElement(new FreeBusyPeriod(type, value));
        // Each period is also reported to the listener as soon as it is parsed.
        fireFreeBusy(type, value);
        this.processEvents();
      }
      // Add any attendees;
      else if(xml.getElementName().equals("ATTENDEE") && xml.getText().length() > 0) {
        // Several ATTENDEE lines are joined with commas, the form writeListProperty splits again
        // when the calendar is rebuilt. Example: "A" and "B" become "A,B".
        if(attendees.length() > 0)
          attendees += ',';
        attendees += xml.getText();
      }
      // Add any excluded dates.
      else if(xml.getElementName().equals("EXDATE") && xml.getText().length() > 0) {
        // EXDATE lines accumulate the same way into the recurrence's exception dates. Their
        // parameters are not read here.
        String value = recurrence.getExDates();
        if(value != null && value.length() > 0)
          value += ',';
        value += xml.getText();
        recurrence.setExDates(value);
      }
    }
  }


  private void loadCalendar(String text) throws CalDavException
  {
    loadCalendarText(text, 0);
    return;
  }

  private void loadCalendarText(String text, int mode) throws CalDavException
  {        
    XmlReader xml = null;
    XmlQuery q = new XmlQuery();
    text = convertToXml(text);
    // With DebugTrace on, the converted XML is reported as transfer 0. That reads transferStats[0]
    // for the percentage.
    if(debugTrace)
      fireTransfer(0, 0L, TextUtil.encode(text));
    xml = new XmlReader(this.listener, new Object());
    xml.setLenient(true);
    xml.setIgnoreWhitespace(true);
    xml.parse(text);

    timeZone.load(xml);
    serverProductId = q.getValue(xml, "/VCALENDAR/PRODID");
    version = q.getValue(xml, "/VCALENDAR/VERSION");
    
    // A missing VERSION property falls back to "2.0", so rebuilt calendars keep a VERSION line.
    if(version.length() == 0)
      version = "2.0";
    // Mode 0 loads only the first component, searched in the order VEVENT, VTODO, VJOURNAL,
    // VFREEBUSY, and fires no event. Mode 1 parses every component under VCALENDAR and fires one
    // onEventDetails for each.
    if (mode == 0){   
      // VCALENDAR data.
      setEventType(0);      
      String path = "";
      // Determine the type of the first event.
      if(xml.hasXPath("/VCALENDAR/VEVENT"))
        path = "/VCALENDAR/VEVENT";
      else if(xml.hasXPath("/VCALENDAR/VTODO"))
        path = "/VCALENDAR/VTODO";
      else if(xml.hasXPath("/VCALENDAR/VJOURNAL"))
        path = "/VCALENDAR/VJOURNAL";
      else if(xml.hasXPath("/VCALENDAR/VFREEBUSY"))
        path = "/VCALENDAR/VFREEBUSY";
      else
        return;
      
      // Now parse the component.
      parseComponent(xml, path);     
    }
    else if (mode == 1) {
      // Keeps the ETag set before this call, for example by parseMultiStatus, because readETag
      // overwrites it from the current response headers. entryEtag prefers a header ETag and falls
      // back to this one.
      String previousEtag = getEtag();
      readETag();

      // Set the base-level info if not already done so by the multistatus.
      String entryStatus = getResponseStatus().length() > 0 ? getResponseStatus() : getStatusLine();
      String entryEtag = getEtag().length() > 0 ? getEtag() : previousEtag;
      String entryData = calendarData;
      // Uses the href of the multistatus entry if one was set, else the request URL. It is
      // captured before parsing because parseComponent overwrites url with the component's URL
      // property.
      String entryUrl = url.length() > 0 ? url : super.getUrl();
      xml.setXPath("/VCALENDAR");      
      int j = xml.getChildCount();
      for(int i = 1; i <= j; i++) {
        String path = "/VCALENDAR/[" + i + "]";
        xml.setXPath(path);
        String name = xml.getElementName();
        if(name.equalsIgnoreCase("VEVENT") || name.equalsIgnoreCase("VTODO") ||
           name.equalsIgnoreCase("VJOURNAL") || name.equalsIgnoreCase("VFREEBUSY")) {
          
          // Report the component's own text when debugging.
          if(debugTrace)
            entryData = xml.getSubTree();
          parseComponent(xml, path);
          // A component's own URL property takes precedence over the href or request URL held in
          // entryUrl.
          fireEventDetails(url.length() > 0 ? url : entryUrl, entryStatus, entryEtag, entryData);
          this.processEvents();
        }
      }
    }   
  }
  
  // Converts iCalendar text into XML: BEGIN/END lines become elements, other lines become leaf elements with their parameters as attributes.
  private String convertToXml(String data) throws CalDavException
  {
    XmlWriter xml = new XmlWriter();
    Vector v = new Vector();
    
    StringBuffer buffer = new StringBuffer();
    // Normalises line breaks to CRLF before parsing. Example: "A\nB\rC" becomes "A\r\nB\r\nC", and
    // an existing "\r\n" is left unchanged.
    for(int i = 0; i < data.length(); i++){
      if(i > 0 && data.charAt(i) == '\n' && data.charAt(i - 1) != '\r')
        buffer.append('\r');
      buffer.append(data.charAt(i));
      if(data.charAt(i) == '\r' && (i == data.length() - 1 || data.charAt(i + 1) != '\n'))
        buffer.append('\n');      
    }

    ContentLineParser.parse(v, buffer.toString());
    for(int i = 0; i < v.size(); i++) {
        ContentLine cl = (ContentLine) v.elementAt(i);
        // BEGIN and END lines become opening and closing tags named by their value, so component
        // nesting becomes XML nesting.
        if(cl.isName("BEGIN"))
          xml.append('<' + cl.getValue() + ">\r\n");
        else if(cl.isName("END"))
          xml.append("</" + cl.getValue() + ">\r\n");
        else {
          // Need to see if we have any parameters. If so, pull them out.
          StringTokenizer tokenizer = new StringTokenizer(cl.getName(), ";");
          // The name part holds the property name followed by ;-separated parameters. Example:
          // name "DTSTART;TZID=Z" with value "V" becomes <DTSTART TZID="Z">V</DTSTART>.
          String element = tokenizer.nextToken();
          String param = "";
          while(tokenizer.hasMoreTokens())
          {
            String ph = tokenizer.nextToken();
            String pa[] = TextUtil.split(ph, "=", false, false);
            // Only a parameter that splits into exactly two parts on '=' is quoted and escaped.
            // Any other parameter is copied into the tag unchanged.
            if(pa.length == 2)
              ph = pa[0] + "=\"" + escapeXml(pa[1]) + '\"';
            
            param += ' ' + ph;
          }
          
          xml.append('<' + element + param + '>');
          // Folded continuation lines ("\r\n" followed by a space) are joined back before the
          // value is escaped.
          xml.append(escapeXml(cl.getValue().replaceAll("\r\n ", "")));
          xml.append("</" + element + ">\r\n");
      }
    }
   
    return xml.getText();
  }
  
  private void readETag() throws CalDavException {
    ContentLine l = ContentLineParser.find(responseHeaders, "ETag");
    if(l == null)
    {
      this.setEtag("");
      return;
    }
    this.setEtag(l.getValue());
  }
  /**
   * Records text as the cached calendar. It also snapshots the alarms, free/busy periods, extra
   * properties, time zone and recurrence that isUnchanged compares against. Null or empty text
   * drops the cache instead.
   */
  private void saveState(String text)
  {
    if(text == null || text.length() == 0){
      clearState();
      return;
    }
    
    calendarText = text;
    
    savedAlarms = new Vector();
    savedFreeBusyPeriods = new Vector();
    savedExtraProperties = new Vector();

    // Save all state data.
    for(int i = 0; alarms != null && i < alarms.size(); i++)
      savedAlarms.addElement(Alarm.copy(alarms.get(i)));
    for(int i = 0; freeBusyPeriods != null && i < freeBusyPeriods.size(); i++)
      savedFreeBusyPeriods.addElement(FreeBusyPeriod.copy(freeBusyPeriods.get(i)));
    for(int i = 0; extraProperties != null && i < extraProperties.size(); i++)
      savedExtraProperties.addElement(ExtraProperty.copy(extraProperties.get(i)));    

    savedTimeZone = TimeZoneData.copy(timeZone); 
    savedRecurrence = RecurrenceSet.copy(recurrence);
  }
  private void clearState() {
    calendarText = "";
    savedAlarms = null;
    savedFreeBusyPeriods = null;
    savedExtraProperties = null;
    savedTimeZone = null;
    savedRecurrence = null;
  }

  /**
   * Reports whether calendarText can be sent or returned as it is, instead of being rebuilt from
   * the fields. Scalar fields are not compared here, because their setters empty calendarText
   * instead. Lists are compared by position, so the same alarms in another order count as a
   * change. Any difference also discards the snapshot through clearState, so later calls return
   * false until saveState runs again.
   */
  private boolean isUnchanged()
  {
    if(calendarText == null || calendarText.length() <= 0){
      clearState();
       return false;
    }
    
    // Init state data since we know that calendarText is not empty.
    Vector currentAlarms = alarms;
    Vector currentfreeBusy = freeBusyPeriods;
    Vector currentextraProps = extraProperties;
    Vector sa = savedAlarms;
    Vector sf = savedFreeBusyPeriods;
    Vector se = savedExtraProperties;
    RecurrenceSet srs = savedRecurrence;
    TimeZoneData stz = savedTimeZone;
    
    if(currentAlarms == null)
      currentAlarms = new Vector();
    if(sa == null)
      sa = new Vector();
    // Compare the alarms lists.
    if(currentAlarms.size() != sa.size()){
      clearState();
      return false;
    }
    for(int i = 0; i < currentAlarms.size(); i++) {
      if(!Alarm.equal(currentAlarms.get(i), sa.get(i))){
        clearState();
        return false;
      }
    }     

    if(currentfreeBusy == null)
      currentfreeBusy = new Vector();
    if(sf == null)
      sf = new Vector();
    // Compare the free/Busy lists.
    if(currentfreeBusy.size() != sf.size()){
      clearState();
      return false;
    }
    for(int i = 0; i < currentfreeBusy.size(); i++) {
      if(!FreeBusyPeriod.equal(currentfreeBusy.get(i), sf.get(i))){
        clearState();
        return false;
      }
    } 

    if(currentextraProps == null)
      currentextraProps = new Vector();
    if(se == null)
      se = new Vector();
    // Check the extra properties.
    if(currentextraProps.size() != se.size()){
      clearState();
      return false;
    }
    for(int i = 0; i < currentextraProps.size(); i++) {
      if(!ExtraProperty.equal(currentextraProps.get(i), se.get(i))){
        clearState();
        return false;
      }
    }

    // TimeZone info.
    if(!TimeZoneData.equal(timeZone, stz)){
      clearState();
      return false;
    }

    // Recurrence info.
    if(!RecurrenceSet.equal(recurrence, srs)){
      clearState();
      return false;
    }
    
    return true;
  }

  /**
   * Escapes the five XML special characters. data must not be null.
   */
  private String escapeXml(String data)
  {
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < data.length(); i++){
      char c = data.charAt(i);
      switch(c){
      case '\"':
        sb.append("&quot;");
        break;
      case '<':
        sb.append("&lt;");
        break;
      case '>':
        sb.append("&gt;");
        break;
      case '&':
        sb.append("&amp;");
        break;
      case '\'':
        sb.append("&apos;");
        break;
      default:
        sb.append(c);
        break;
      }
    }
    return sb.toString();
  }

  // Static helper functions.
 
  static void writeOpenTag(XmlWriter xml, String np, String element)
  {
    writeStartTag(xml, np, element, "");
  }

  /**
   * A space is added before args unless args already starts with one.
   */
  static void writeStartTag(XmlWriter xml, String np, String element, String args)
  {
    xml.append('<' + np + element);
    
    if(args.length() > 0) {
      if(args.charAt(0) != ' ')
        xml.append(' ');
      xml.append(args);
    }
    
    xml.append(">\r\n");
  }
  
  static void writeEndTag(XmlWriter xml, String np, String element)
  {
    xml.append("</" + np + element + ">\r\n");
  }
  
  static void writeIntTag(XmlWriter xml, String np, String element, int value)
  {    
    writeIntTag(xml, np, element, value, "");
  }
  
  static void writeIntTag(XmlWriter xml, String np, String element, int value, String attributes)
  {    
    writeElement(xml, np, element, "" + value, attributes);
  }
  
  static void writeTag(XmlWriter xml, String np, String element, String value)
  {
    writeElement(xml, np, element, value, "");
  }
  
  /**
   * A null or empty value gives a self-closing tag. The value is written unchanged, so callers
   * must escape it. Example: ("C:", "time-range", "", "start=\"S\"") writes <C:time-range
   * start="S"/>.
   */
  static void writeElement(XmlWriter xml, String np, String element, String value, String args)
  {
    xml.append('<' + np +element);

    if(args.length() > 0) {
      if(args.charAt(0) != ' ')
        xml.append(' ');
      xml.append(args);
    }
    
    if(value == null || value.length() == 0) 
      xml.append("/>\r\n");
    else
      xml.append('>' + value + "</" + np + element + ">\r\n");  
  }
  
  static void writeIntElement(XmlWriter xml, String element, int value)
  {
    writeIntProperty(xml, element, value, "");
  }
  
  static void writeProperty(XmlWriter xml, String element, String value)
  {
    writeProperty(xml, element, value, "");
  }
  
  static void writeIntProperty(XmlWriter xml, String element, int value, String params)
  {    
    writeProperty(xml, element, "" + value, params);
  }
  
  /**
   * Writes one content line, or nothing when value is null or empty. Example: ("DTSTART", "V",
   * "TZID=Z") writes "DTSTART;TZID=Z:V\r\n". params must not be null.
   */
  static void writeProperty(XmlWriter xml, String element, String value, String params)
  {
    if(value != null && value.length() > 0) {     
      xml.append(element);
      if(params.length() > 0)
        xml.append(";" + params);
      xml.append(':' + value + "\r\n");
    }    
  }

  /**
   * Handles reads and writes of named properties. Names not matched here go to the base class.
   */
  @Override
  protected String config(PropertyRequest request) throws CalDavException {
    if(request.is("FullRequest"))
    {
      // The full request is the request header followed by the body.
      String actionText = TextUtil.decode(requestHeader);
      return actionText + TextUtil.decode(requestBody.getBytes());
    }
    if(request.is("FullResponse"))
    {
      String actionText = super.getStatusLine();
      return actionText + "\r\n" + super.getResponseHeaderText() + "\r\n" + TextUtil.decode(super.getTransferredData());
    }   
    if(request.is("Version"))
    {
      if(request.isGet())
        return version;
      version = request.getValue();
      return "";
    }
    if(request.is("ServerVersion"))
    {
      if(request.isGet())
        return serverVersion;
      serverVersion = request.getValue();
      return "";
    }
    if(request.is("ProductId"))
    {
      if(request.isGet())
        return productId;
      productId = request.getValue();
      return "";
    }
    if(request.is("ServerProductId"))
    {
      if(request.isGet())
        return serverProductId;
      serverProductId = request.getValue();
      return "";
    }
    if(request.is("DebugTrace"))
    {
      if(request.isGet())
        return debugTrace ? "True" : "False";
      debugTrace = request.getBoolean();
      return "";
    }
    if(request.is("AuthScheme"))
    {
      if(request.isGet())
        return "" + super.getAuthScheme();
      super.setAuthScheme(request.getInt());
      return "";
    }
    if(request.is("ExpandRecurringEvents"))
    {
      if(request.isGet())
        return expandRecurringEvents ? "True" : "False";
      expandRecurringEvents = request.getBoolean();
      return "";
    }
    // StartCalendar, BuildEvent and EndCalendar act only on reads, building a multi-component
    // calendar in calendarBuilder. Read StartCalendar once, set the fields and read BuildEvent for
    // each component, then read EndCalendar to get the text. Writes to these three do nothing.
    if(request.is("StartCalendar"))
    {
      if(request.isGet())
      {
        calendarBuilder.clear();
        // This header has no METHOD line.
        writeCalendarHeader(calendarBuilder, false);
      }
      return "";
    }
    if(request.is("BuildEvent"))
    {
      if(request.isGet())
        writeComponent(calendarBuilder);
      return "";
    }
    if(request.is("EndCalendar"))
    {
      if(request.isGet())
      {
        writeCalendarFooter(calendarBuilder);
        return calendarBuilder.getText();
      }
      return "";
    }       
    if(request.is("RecurrenceExceptionDatesAttrs"))
    {
      if(request.isGet())
        return recurrence.getExDateAttrs();
      recurrence.setExDateAttrs(request.getValue());
      return "";
    }       

    return super.config(request);
  }
}

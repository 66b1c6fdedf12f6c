/*
 * Reads one page of Zendesk tickets or related records per execution and arranges the next page.
 * execute runs configure, which turns parameters and table attributes into flags and a page size.
 * It then runs requestPage, which either queues one spec per slice value or builds the page URL
 * and sends the request with this object as record listener. onRecord maps and writes each
 * returned record. Through handleNextPage it passes on a token, cursor or page number once the
 * page is full. Ticket ids go into shared state under previousPageTickets, so a following search
 * or incremental page can skip repeats.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ZendeskTicketReader extends ZendeskConnectorBase
    implements
    RecordListener, ConnectorFunction
{

  private static final int PAGE_SIZE_DEFAULT = 100;
  private String url;
  private String repeatElementXPath;
  /**
   * Stays null until the first record, so mirror and internal-name mapping happens only once per
   * run.
   */
  private HashMap mappedFieldMap = null;
  /**
   * Filled by mapMirrorColumns on the first record and applied to every record.
   */
  private Hashtable mirrorFields = new Hashtable();
  private RestRequestFunction requestBuilder;
  private int rowCount = 0;
  /**
   * The rows@next value from the previous run. It may be empty on the first page, a
   * "ParallelSlicing:name:value" spec, or a token, cursor or page number.
   */
  private String requestSpec;
  private boolean parallelSlicing = false;
  private PageProvider pageProvider;
  private int pageSize;
  private String countColumn;
  private String sliceColumn;
  private String sliceName;
  /**
   * Page number or slice value as a string. In plain numeric paging it holds the page being
   * requested once requestPage has run.
   */
  private String pageValue;
  private boolean isCountRequest;
  private boolean isSearchRequest;
  private boolean useIncrementalApi;
  private boolean hasCustomFieldValues;
  private boolean hasMetricEvents;
  private boolean hasJiraLinks;
  private boolean hasCustomFields;
  private boolean hasPagination;
  private String sortField;
  /**
   * Maps a column's other:id to its column name. onRecord uses it to place custom_fields values
   * into columns.
   */
  private Hashtable customFieldIds = new Hashtable();
  /**
   * Ids from the previous page, read from shared state only when a search or incremental run
   * continues from a token.
   */
  private Hashtable previousTickets = new Hashtable();
  /**
   * Ids seen on this page. They are published as previousPageTickets after the request is sent.
   */
  private Hashtable currentTickets = new Hashtable();
  /**
   * Record keys of DATE columns whose values normalizeDates rewrites.
   */
  private ArrayList<String> filterNames = new ArrayList<String>();
  /**
   * The TicketAudits before cursor of the last full page read; the next page takes its cursor
   * from the next-page value.
   */
  private String beforeCursor;

  @Override
  public void execute(ExecutionContext ruleContext) throws ConnectorException
  {
    configure(ruleContext);
    requestPage();
  }

  public void configure(ExecutionContext ruleContext) throws ConnectorException
  {

    super.init(ruleContext);

    requestBuilder = new RestRequestFunction();

    requestSpec = params.get("rows@next");

    // Only the Tickets table carries custom field values, and only it may use the incremental API.
    hasCustomFieldValues = ZendeskUtils
        .equalsIgnoreCase(tableName, "Tickets");

    pageProvider = (PageProvider) ruleContext
        .getObject("PageProvider");

    isSearchRequest = !ZendeskUtils.isNullOrEmpty(
        tableInfo.getAttribute("other:searchType"));

    hasPagination = ZendeskUtils.parseBoolean(
        context.getParam("hasPagination"), true);


    useIncrementalApi = ZendeskUtils.parseBoolean(
        params.get("UseIncrementalAPI"), false)
        && hasCustomFieldValues;

    hasCustomFields = ZendeskUtils.parseBoolean(
        tableInfo.getAttribute("other:hasCustomFields"),
        false);

    // Search requests ignore PageSize and always start at 100 per page.
    pageSize = isSearchRequest ? PAGE_SIZE_DEFAULT : ZendeskUtils
        .parseInt(params.get("PageSize"),
            PAGE_SIZE_DEFAULT);

    hasMetricEvents = ZendeskUtils.equalsIgnoreCase(tableName, "TicketMetricEvents");
    hasJiraLinks = ZendeskUtils.equalsIgnoreCase(tableName, "JiraLinks");

    // TicketMetricEvents and JiraLinks override any configured size with 10000 and 1000 rows.
    if (hasMetricEvents)
    {
      pageSize = 10000;
    }
    else if (hasJiraLinks)
    {
      pageSize = 1000;
    }

    statement.setPageSize(pageSize);
    statement.setIncremental(useIncrementalApi);
    statement.setPaginated(hasPagination);

    if (hasCustomFieldValues)
    {
      collectCustomFieldNames();
    }
  }

  private void collectCustomFieldNames()
  {
    for (ColumnInfo column : columnMap.getColumns())
    {
      String fieldId = column.getAttribute("other:id");

      if (!ZendeskUtils.isNullOrEmpty(fieldId))
      {
        customFieldIds.put(fieldId, column.getName());
      }
    }
  }

  public void requestPage() throws ConnectorException
  {

    parallelSlicing = ZendeskUtils.startsWith(requestSpec,
        "ParallelSlicing:", false);

    // A spec such as "ParallelSlicing:status:3" gives sliceName "status" and pageValue "3".
    // requestSpec is then emptied so it is not read as a token below.
    if (parallelSlicing) // prefix - slice name - slice value
    {
      String[] slices = ZendeskUtils.split(
          requestSpec, ":");

      sliceName = slices[1];

      statement.setSliceName(sliceName);

      pageValue = slices[2];

      requestSpec = "";
    }

    statement.prepare();

    // When no spec is pending and the statement yields slice values, this run only queues one
    // "ParallelSlicing:value:page" spec per value, with the page defaulting to "0". It sends no
    // request.
    if (ZendeskUtils.isNullOrEmpty(requestSpec)
        && statement.getSliceValues().size() > 0) // queue one page per slice value
    {

      if (pageProvider instanceof ParallelPageProvider)
      {
        ((ParallelPageProvider) pageProvider).setSliced(true);
      }

      for (String spec : statement.getSliceValues())
      {
        pageProvider
            .addPage("ParallelSlicing:" + spec + ":"
                + ZendeskUtils.defaultIfEmpty(pageValue, "0"));
      }

      return;
    }
    else
    {

      isSearchRequest = statement.isSearch();

      sliceColumn = statement.getSliceColumn();

      // setting the page provider for normal and search requests
      if (usesParallelPages())
      {

        // On the first scheduled run, pages 1 to pageValue (default 1) go to the provider. Later
        // runs take the page number from requestSpec.
        if (ZendeskUtils.isNullOrEmpty(requestSpec))
        {
          ((ParallelPageProvider) pageProvider).setFirstPage(1);
          ((ParallelPageProvider) pageProvider)
              .setLastPage(ZendeskUtils.parseInt(pageValue, 1));
        }
        else
        {
          int[] partNumbers = new int[1];
          // A later parallel run takes pageValue from the page number parsed out of requestSpec.
          pageValue = ZendeskUtils.formatNumber(ParallelPageProvider.parsePageNumber(requestSpec, partNumbers));
        }

      }
      else
      // not parallel slicing request
      {
        // The next-page value wins, then pageValue, then "0".
        pageValue = ZendeskUtils.defaultIfEmpty(requestSpec,
            ZendeskUtils.defaultIfEmpty(pageValue, "0"));
      }

      // Search and incremental runs continue from the token. The previous page's ids are loaded
      // only here, for duplicate skipping in onRecord.
      if (isSearchRequest || useIncrementalApi)
      {
        params.set("isSearchRequest", "true");

        if (!ZendeskUtils.isNullOrEmpty(requestSpec))
        {
          statement.setNextPageToken(requestSpec);

          previousTickets = (Hashtable) SharedState
              .get(SharedState
                  .forContext(context), "previousPageTickets");
        }

      }
      else if (hasJiraLinks)
      {
        if (!ZendeskUtils.isNullOrEmpty(requestSpec))
        {
          statement.setCursor(requestSpec);
        }
      }
      else if (ZendeskUtils.equalsIgnoreCase(tableName, "TicketAudits"))
      {
        if (!ZendeskUtils.isNullOrEmpty(requestSpec))
        {
          statement.setBeforeCursor(requestSpec);
        }
      }
      else
      {
        // Plain numeric paging moves one page ahead: "0" requests page 1 and "2" requests page 3.
        // handleNextPage queues this same number, and the next run adds one again.
        pageValue = ZendeskUtils.parseInt(pageValue, 0) + 1 + "";
      }

      statement.setPageValue(pageValue);
      // prepare runs a second time so the path reflects the page settings applied after the first
      // call.
      statement.prepare();

      url = baseUrl + statement.getPath();
      // In search paging the next token is this field's value in the record that fills the page.
      sortField = statement.isUpdatedSort() ? "updatedat" : "createdat";

      repeatElementXPath = context.getParam("repeatelementxpath");

      // This flag indicates that column definitions being used by this table
      // contain the custom field definitions.
      if (hasCustomFields)
      {
        if (isSearchRequest)
        {
          repeatElementXPath = "results/";
        }
        else
        {
          repeatElementXPath = tableInfo
              .getAttribute("other:RepeatElementXPath");
        }
      }

      if (statement.isSingleRow()
          && !statement.isListQuery())
      {
        repeatElementXPath = ZendeskUtils
            .defaultIfEmpty(
                tableInfo
                    .getAttribute("other:RepeatElementXPathSingle"),
                context
                    .getParam("repeatElementXPathSingle"));
      }

      // handling the count request.
      isCountRequest = statement.isCount();
      // Count requests turn pagination off, so onRecord only copies COUNT into countColumn.
      if (isCountRequest)
      {
        hasPagination = false;
        countColumn = statement.getCountColumn();
        repeatElementXPath = "/json/";
      }

    }

    // Add aggregate xpaths and names to the request...
    addAggregates();

    collectFilterNames();

    params.set("requesttype", "get");
    params.set("repeatelementxpath",
        repeatElementXPath);
    params.set("url", url);

    context.sendRequest(requestBuilder, params, this);

    // Publishes currentTickets under previousPageTickets for the next search or incremental run.
    SharedState
        .put(SharedState.forContext(context),
            "previousPageTickets",
            currentTickets);

  }

  /**
   * Uses each DATE column's other:filtername, or its name when that is empty, as the record key
   * for normalizeDates.
   */
  private void collectFilterNames()
  {
    for (ColumnInfo column : columnMap.getColumns())
    {
      // DATE columns have a trailing +00:00 stripped in normalizeDates.
      if (column.getDataType() == java.sql.Types.DATE)
      {
        filterNames.add(ZendeskUtils
            .defaultIfEmpty(
                column.getAttribute("other:filtername"),
                column.getName()));
      }
    }
  }

  /**
   * Parallel paging needs a ParallelPageProvider, MaxThreads above 1 (default 5) and plain
   * paginated, multi-row requests that are neither search, incremental nor JiraLinks.
   */
  public boolean usesParallelPages() throws ConnectorException
  {
    boolean canRunParallel;

    canRunParallel =
        (pageProvider instanceof ParallelPageProvider)
            && ZendeskUtils.parseInt(params.get("MaxThreads"), 5) > 1;

    return canRunParallel && !isSearchRequest && !useIncrementalApi
        && !hasJiraLinks && hasPagination
        && !statement.isSingleRow();

  }

  @Override
  public void onRecord(DataRecord record) throws ConnectorException
  {

    rowCount++;
    boolean writeRecord = true;
    String deletedField = "status";

    // Mirror and internal-name mappings are computed from the first record's field map and reused
    // for later records.
    if (mappedFieldMap == null)
    {
      ColumnMapper.mapMirrorColumns(record.getFieldMap(), columnMap,
          query.getColumnNames(), mirrorFields, "other:mirror");
      ColumnMapper.mapInternalNames(record.getFieldMap(), columnMap, "other:internalname");
      mappedFieldMap = record.getFieldMap();
    }

    ColumnMapper.applyMirrors(record.getFieldMap(), record.getValues(), mirrorFields);

    // Pagination handling applies only when paging is on. With it off, only a count request sets a
    // value here.
    if (hasPagination)
    {
      if (isSearchRequest || useIncrementalApi)
      {
        String ticketId = record.getValue("id");
        currentTickets.put(ticketId, "");
        // A search or export result already returned on the previous page is not written again.
        writeRecord = !previousTickets.containsKey(ticketId);
      }
      // Incremental rows whose status is "deleted" are dropped. deletedField is reused to hold
      // that status value.
      if (useIncrementalApi)
      {
        deletedField = record.getValue(deletedField);
        writeRecord = writeRecord && !ZendeskUtils.equalsIgnoreCase(
            deletedField, "deleted");
      }

      // Each custom_fields_id/custom_fields_value pair at the same index is written into the
      // column that customFieldIds maps from the id.
      if (hasCustomFieldValues && writeRecord)
      {
        for (int i = 0; i < record
            .count("custom_fields_id"); i++)
        {
          String publicFieldId = record.getValueAt(
              "custom_fields_id", i);
          String cellValue = record.getValueAt(
              "custom_fields_value", i);
          context.setColumnValue((String) customFieldIds.get(publicFieldId),
              cellValue);
        }
      }

      // For multi-value tables, a list such as tag "a,b" writes two rows right away, (id, a) and
      // (id, b). The record itself is then not written again.
      if (ZendeskUtils.contains(MultiValueTables.tableNames, tableName)
          || ZendeskUtils.equalsIgnoreCase("Requests_Collaborators", tableName))
      {
        for (String field : new String[] { "collaboratorid", "followerId", "followupId",
            "MacroId", "SharingAgreementId", "tag" })
        {
          if (ZendeskUtils.contains(record.getNames(), field) && !ZendeskUtils.isNullOrEmpty(record.getValue(field)))
          {
            String[] fieldValues = ZendeskUtils.split(record.getValue(field),
                ",");
            for (int i = 0; i < fieldValues.length; i++)
            {
              context.setColumnValue("id", record.getValue("id"));

              context.setColumnValue(field, fieldValues[i]);

              context.writeRow();
              writeRecord = false;
            }

          }
        }
      }

    }
    else if (isCountRequest)
    {
      context.setColumnValue(countColumn, record.getValue("COUNT"));
    }

    if (parallelSlicing)
    {
      context.setColumnValue(sliceColumn, sliceName);
    }


    // Runs before handleNextPage and writeRow, so both see the stripped date values.
    normalizeDates(record);

    handleNextPage(record);


    if (writeRecord)
    {
      context.writeRow();
    }
  }


  private void normalizeDates(DataRecord record) throws ConnectorException
  {
    String recordValue;

    for (String key : filterNames)
    {
      recordValue = record.getValue(key);
      if (!ZendeskUtils.isNullOrEmpty(recordValue)
          && ZendeskUtils.endsWith(recordValue, "+00:00",
              false))
      {
        recordValue = ZendeskUtils.replace(
            recordValue, "+00:00", "");
      }

      // The value is written back for every filter name, even when unchanged or empty.
      record.setValue(key, recordValue);
    }

  }

  private void handleNextPage(DataRecord record) throws ConnectorException
  {

    // Only a full page triggers the next one, and a short page ends paging. Incremental reads go
    // on from the page's end_time until end_of_stream.
    if (useIncrementalApi && !ZendeskUtils.parseBoolean(record.getValue("end_of_stream"), true))
    {
      context.setColumnValue("rows@next", record.getValue("end_time"));
    }
    else if ((rowCount == pageSize) && !useIncrementalApi)
    {
      if (hasMetricEvents)
      {
        // TicketMetricEvents records carry their own rows@next value, which is passed on as is.
        context.setColumnValue("rows@next", record.getValue("rows@next"));
      }
      else if (hasJiraLinks)
      {
        // JiraLinks continue from the last record's id, which requestPage sets as the cursor.
        context.setColumnValue("rows@next", record.getValue("id"));
      }
      else if (ZendeskUtils.equalsIgnoreCase(tableName, "TicketAudits"))
      {
        // TicketAudits store the record's before_cursor in a before_cursor column instead of
        // rows@next.
        beforeCursor = record.getValue("before_cursor");
        context.setColumnValue("before_cursor", beforeCursor);
      }
      else if (isSearchRequest && hasPagination)
      {
        String lastSortValue = record.getValue(sortField);

        // If the last sort value equals the token this page started from, every row shares that
        // timestamp and the next page would repeat this one. It fails instead of looping.
        if (ZendeskUtils.equalsIgnoreCase(lastSortValue,
            requestSpec))
        {
          throw ErrorFactory
              .create(
                  "",
                  "More than 100 Tickets have been updated at the same datetime : [{0}] and thus all tickets cannot be retrieved. You must have admin rights to Zendesk and set UseIncrementalAPI to TRUE to retrieve all tickets",
                  new Object[] { lastSortValue });
        }

        context.setColumnValue("rows@next",
            lastSortValue);
      }
      else if (hasPagination)
      {
        // Queues the same slice with the current pageValue, which requestPage splits back into
        // slice name and value.
        if (parallelSlicing)
        {
          pageProvider
              .addPage("ParallelSlicing:"
                  + statement.getSliceName()
                  + ":" + pageValue);
        }
        else
        {
          // pageValue already holds the next page number set in requestPage.
          pageProvider.addPage(pageValue);
        }

      }
    }

  }

  private void addAggregates() throws ConnectorException
  {
    int aggregates = 0;
    for (int i = 0; i < columnMap.size(); i++)
    {
      // Each column with other:aggregate gets the path repeatElementXPath plus that attribute at
      // consecutive indexes. For example, "results/" and "count" give "results/count".
      ColumnInfo col = columnMap.getColumn(i);
      if (!ZendeskUtils.isNullOrEmpty(col
          .getAttribute("other:aggregate")))
      {
        String aggrXpath = repeatElementXPath + col.getAttribute("other:aggregate");
        params.setAt("aggregatexpaths", aggrXpath,
            aggregates);
        String aggrName = ZendeskUtils.defaultIfEmpty(
            col.getAttribute("other:internalName"),
            col.getName());
        params.setAt("aggregatenames", aggrName,
            aggregates);
        aggregates++;
      }
    }
    // The incremental export's next page starts at its end_time while end_of_stream is false.
    if (useIncrementalApi)
    {
      for (String name : new String[] { "end_time", "end_of_stream" })
      {
        // With "results/" this yields "results//../end_time" and "results//../end_of_stream",
        // placed after the column aggregates.
        params.setAt("aggregatexpaths", repeatElementXPath + "/../" + name, aggregates);
        params.setAt("aggregatenames", name, aggregates++);
      }
    }

  }

  /**
   * Returns empty statement text; the request itself is built in requestPage.
   */
  @Override
  public String initStatement()
  {
    return "";
  }

}

/*
 * Cursor over rows that a BatchSource delivers in batches, where rows flagged @isschema describe
 * the columns of the data rows after them. Each schema block plus its data rows forms one result.
 * The unread position is shared in currentBatch and batchIndex. next() walks the current result
 * and then pulls further batches for the same columns, stopping at a batch that opens a new
 * schema. moveToNextResult builds the next result from there. openCursor must run first.
 */
package NormeRio;

import java.util.ArrayList;
import java.util.List;

class SchemaAwareReader extends CursorBase
    implements MultiResultCursor
{

    private BatchSource rowSource;
    private List<DataRow> currentBatch;
    /**
     * Position of the next unread row in currentBatch. It is -1 until fetchBatch first sets it to
     * 0.
     */
    private int batchIndex;
    private TableReference tableReference;
    /**
     * Columns of the current result, kept so that later batches of plain data rows reuse them in
     * next().
     */
    private ColumnRegistry columnSet;
    private QualifiedName tableName;

    public SchemaAwareReader(CursorOwner parent, BatchSource rowSource, TableReference node)
    {
        super(parent, null);
        batchIndex = -1;
        this.rowSource = rowSource;
        tableReference = node;
    }

    public void openCursor()
        throws Exception
    {
        // The batch must be loaded before createCurrentResult reads from it. The table name is
        // resolved first too, because both result paths use it and the schema path also uses its
        // catalog.
        fetchBatch();
        tableName = resolveTableName(tableReference);
        current = createCurrentResult();
        if(current != null)
            metadata = current.getMetadata();
    }

    @Override
    public boolean moveToNextResult()
        throws Exception
    {
        if(current != null)
        {
            current.close();
            current = null;
            metadata = null;
        }
        // An unread remainder of the batch is kept. A new batch is fetched only once this one is
        // used up, and currentBatch becomes null when the source has none left, which ends the
        // results.
        fetchBatch();
        if(currentBatch == null)
        {
            return false;
        } else
        {
            current = createCurrentResult();
            metadata = current.getMetadata();
            return true;
        }
    }

    @Override
    public boolean isEditable()
    {
        if(current != null && (current instanceof EditableResult))
            return true;
        else
            return false;
    }

    @Override
    public boolean previous()
        throws Exception
    {
        return super.previous();
    }

    @Override
    public boolean next()
        throws Exception
    {
        if(current == null)
            return false;
        if(current.next())
            return true;
        List newBatch;
        // Example: once the result's rows run out and batchIndex equals the batch size, the next
        // non-empty batch of plain rows keeps feeding this result.
        do
        {
            // Unread rows of this batch start the next result, so they are kept for moveToNextResult.
            if(batchIndex < currentBatch.size() || !rowSource.hasMoreBatches())
                break;
            newBatch = rowSource.nextBatch();
            // Empty batches are skipped, and the loop retests the break condition.
            if(newBatch.size() <= 0)
                continue;
            // setBatch closes the exhausted result before the new batch takes its place.
            setBatch(newBatch);
            // A batch that opens with a schema row starts a new result, so next() reports the end
            // here. current is already null, and moveToNextResult will build the next result from
            // this batch.
            if(((DataRow)newBatch.get(0)).get("@isschema") != null)
                return false;
            // Data rows that continue the same result reuse columnSet and tableName.
            current = (new ResultFactory(session, null)).create(columnSet, readDataRows(), tableName);
            if(current.next())
                return true;
        } while(true);
        // Reached when the source has no more batches or the batch holds the next result.
        if(current != null)
        {
            current.close();
            current = null;
        }
        return false;
    }

    @Override
    public boolean absolute(int n)
        throws Exception
    {
        return super.absolute(n);
    }

    @Override
    public void close()
        throws Exception
    {
        super.close();
    }

    private void fetchBatch()
        throws Exception
    {
        // The first call fetches without asking hasMoreBatches.
        if(currentBatch == null)
        {
            currentBatch = rowSource.nextBatch();
            batchIndex = 0;
        } else
        if(batchIndex >= currentBatch.size())
            if(!rowSource.hasMoreBatches())
            {
                currentBatch = null;
            } else
            {
                currentBatch = rowSource.nextBatch();
                batchIndex = 0;
            }
    }

    private QueryResult createCurrentResult()
        throws Exception
    {
        List schemaRows = readSchemaRows();
        List dataRows = readDataRows();
        ResultFactory factory = new ResultFactory(session, null);
        if(schemaRows == null)
        {
            columnSet = rowSource.getColumns();
            // With no columns, the rows are wrapped as they are and the update count is set to -1.
            if(columnSet.isEmpty())
            {
                RecordListResult emptyRs = new RecordListResult(session, null, dataRows);
                emptyRs.setUpdateCount(-1);
                return emptyRs;
            } else
            {
                return factory.create(columnSet, dataRows, tableName);
            }
        } else
        {
            // Schema rows define the columns and are read against the table name's catalog.
            ColumnInfo columnInfo[] = SchemaReader.readColumns(session, tableName.getCatalog(), schemaRows);
            columnSet = new ColumnRegistry(columnInfo);
            return factory.create(tableReference, columnSet, dataRows, tableName);
        }
    }

    private void setBatch(List<DataRow> rows)
        throws Exception
    {
        currentBatch = rows;
        batchIndex = 0;
        if(current != null)
            try
            {
                current.close();
            }
            catch(Exception e) { }
            finally
            {
                current = null;
            }
    }

    private List<DataRow> readSchemaRows()
        throws Exception
    {
        List result = null;
        do
        {
            // Returns null, not an empty list, when the next row is not a schema row. A schema row
            // carrying @start ends the block once rows are collected, so the rows S(@start), S,
            // S(@start), D first yield [S, S].
            if(batchIndex >= currentBatch.size())
                break;
            DataRow row = (DataRow)currentBatch.get(batchIndex);
            if(row.get("@isschema") == null)
                break;
            if(result == null)
                result = new ArrayList();
            if(row.get("@start") != null && result.size() > 0)
                break;
            result.add(row);
            batchIndex++;
        } while(true);
        return result;
    }

    private List<DataRow> readDataRows()
        throws Exception
    {
        List result = new ArrayList();
        do
        {
            if(batchIndex >= currentBatch.size())
                break;
            DataRow row = (DataRow)currentBatch.get(batchIndex);
            // Stops at the first schema row or at the end of the batch, so the list may be empty.
            if(row.get("@isschema") != null)
                break;
            result.add(row);
            batchIndex++;
        } while(true);
        return result;
    }

    private static QualifiedName resolveTableName(TableReference node)
        throws Exception
    {
        if(node.getTarget() != null)
            return node.getTarget().getName();
        if(node.getSource() != null)
            return node.getSource().getName();
        String parts[] = null;
        try
        {
            parts = NameParser.splitName(new Tokenizer(node.getText()));
        }
        catch(Exception e)
        {
            // Text that cannot be split falls back to DUMMY. Otherwise the three parts are passed
            // in order.
            return new QualifiedName("DUMMY");
        }
        return new QualifiedName(parts[0], parts[1], parts[2]);
    }
}

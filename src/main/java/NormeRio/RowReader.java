package NormeRio;

import java.util.List;

/** Gives the rows of a call. */
interface RowReader {
    List<DataRow> getRows() throws Exception;
}

/*
 * Answers JDBC parameter-metadata queries by taking each 1-based parameter index to a column
 * reference in the given list and looking that column's name up in the registry. Every
 * per-parameter query goes through getColumn, which first checks the index against
 * getParameterCount, so an index outside 1..size throws an SQLException. If the list or registry
 * is null, or the registry lacks the name, defaults are used: VARCHAR type, precision and scale 0,
 * and unknown nullability.
 */
package NormeRio;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

public abstract class AbstractParameterMetaData implements ParameterMetaData {

  private boolean closed = false;

  private ColumnRegistry registry;
  private List<ColumnRef> columns;

  public AbstractParameterMetaData(List<ColumnRef> columns, ColumnRegistry registry) {
    this.columns = columns;
    this.registry = registry;
  }

  public int getParameterCount() throws SQLException {
    // A null column list counts as zero parameters, so checkIndex rejects every index.
    return (columns != null ? columns.size() : 0);
  }

  public String getParameterClassName(int param) throws SQLException {
    ColumnInfo col = getColumn(param);
    return (col != null ? SqlTypes.getClassName(col.getType()) : SqlTypes.getClassName(Types.VARCHAR));
  }

  public int getParameterMode(int param) throws SQLException {
    return ParameterMetaData.parameterModeIn;
  }

  public int getParameterType(int param) throws SQLException {
    ColumnInfo col = getColumn(param);
    return (col != null ? col.getType() : Types.VARCHAR);
  }

  public String getParameterTypeName(int param) throws SQLException {
    int ctype = Types.VARCHAR;
    ColumnInfo col = getColumn(param);
    ctype = (col != null ? col.getType() : Types.VARCHAR);
    try {
      return JdbcTypes.getTypeName(ctype);
    } catch (Exception e) {
      // Any failure of the type-name lookup is converted by SqlErrors.wrap and thrown, so callers
      // see only the interface's declared exception.
      throw SqlErrors.wrap(e);
    }
  }

  public int getPrecision(int param) throws SQLException {
    ColumnInfo col = getColumn(param);
    return (col != null ? col.getPrecision() : 0);
  }

  public int getScale(int param) throws SQLException {
    ColumnInfo col = getColumn(param);
    return (col != null ? col.getScale() : 0);
  }

  public int isNullable(int param) throws SQLException {
    ColumnInfo col = getColumn(param);
    // A resolved column maps its boolean to parameterNullable or parameterNoNulls; only an
    // unresolved column gives parameterNullableUnknown.
    return (col != null ? (col.isNullable() ? ParameterMetaData.parameterNullable : ParameterMetaData.parameterNoNulls) :
            ParameterMetaData.parameterNullableUnknown);
  }

  public boolean isSigned(int param) throws SQLException {
    return false;
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return false;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    return null;
  }

  void checkIndex(int param) throws SQLException {
    int parameterCount = getParameterCount();
    // Indexes are 1-based as in JDBC: with 3 columns, 1 to 3 pass while 0 and 4 throw.
    if ((param < 1) || (param > parameterCount)) {
      throw SqlErrors.create(Messages.format("Index [{0}] in the parameter metadata is out of range.", param));
    }
  }

  private ColumnInfo getColumn(final int param) throws SQLException {
    checkIndex(param);

    if ((columns != null) && (registry != null)) {
      String columnName = columns.get(param - 1).getName();
      // Checking hasColumn first turns an unknown name into null rather than into an exception
      // from findColumn.
      if (registry.hasColumn(columnName)) {
        try {
          return registry.findColumn(columnName);
        } catch (Exception e) {
          throw SqlErrors.wrap(e);
        }
      }
    }
    return null;
  }
}

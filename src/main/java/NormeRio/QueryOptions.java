package NormeRio;

import java.util.ArrayList;

/**
 * The named parameters (variable values) handed to a provider with a query.
 */
class QueryOptions extends ArrayList<ColumnRef> {
}

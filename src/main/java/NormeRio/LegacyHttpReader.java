package NormeRio;

import java.util.Hashtable;

/** The reader used unless UseNewHttpApi is set; it is given the request too. */
class LegacyHttpReader extends HttpReader {
    LegacyHttpReader(SchemaHelper helper, CallDocument doc, Object schema, Hashtable schemas, QueryRequest request,
        PartConstraints constraints) {
        super(helper, doc, schema, schemas, constraints);
    }
}

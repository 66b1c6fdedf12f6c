package NormeRio;

/** The schema factory of the folder holding the driver's native files (null: none). */
class SchemaFactory {
    SchemaFactory(Object owner, String path, FactoryDefaults defaults, int version) {
    }
}

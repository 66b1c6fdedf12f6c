package NormeRio;

/** Defaults of a schema factory. */
class FactoryDefaults {
}

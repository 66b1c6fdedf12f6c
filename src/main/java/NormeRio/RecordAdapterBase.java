package NormeRio;

/** Base of the record adapters. */
class RecordAdapterBase {
}

/*
 * Declares an empty package-private subclass of RecordAdapterBase.
 */
package NormeRio;

class ArchiveRecordAdapter extends RecordAdapterBase {

}

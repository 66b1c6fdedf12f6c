package NormeRio;

/**
 * Contents of an OK packet: affected rows, last insert id, warnings and info text.
 */
class OkInfo {
    final long affectedRows;
    final long insertId;
    final int warnings;
    final String info;

    OkInfo(long affectedRows) {
        this(affectedRows, 0, 0, "");
    }

    OkInfo(long affectedRows, long insertId, int warnings, String info) {
        this.affectedRows = affectedRows;
        this.insertId = insertId;
        this.warnings = warnings;
        this.info = info == null ? "" : info;
    }
}

package model;

/**
 * A row of m_master: a master whose lessons are listed together.
 */
public final class MasterRecord {
    public final String recordName;
    public final int recordId;

    public MasterRecord(String recordName, int recordId) {
        this.recordName = recordName;
        this.recordId = recordId;
    }
}

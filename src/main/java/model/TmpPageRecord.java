package model;

/**
 * A tmp_mlz row: the user's edited copy of a page (page_no is 1-based).
 */
public final class TmpPageRecord {
    public final int mlzId;
    public final int pageNo;
    public final String content;

    public TmpPageRecord(int mlzId, int pageNo, String content) {
        this.mlzId = mlzId;
        this.pageNo = pageNo;
        this.content = content;
    }
}

// Stands in for a NetEase NIM SDK internal (com.netease.nimlib.search.model.NIMIndexRecord, not served here): one
// record of the full-text message index, as LuceneIndex writes and reads it.
package com.netease.nimlib.search.model;

public class NIMIndexRecord {
    public long type;

    public long subtype;

    /** Id of the indexed data (the message). */
    public long dataid;

    /** Session id; records are grouped by it. */
    public String id;

    public long time;

    public String content;

    /** Number of matching records this one stands for (grouped search), 1 for a single hit. */
    public int count;

    /** The search hit this record came from, the cursor for the next page. */
    public Object doc;
}

// Stands in for a NetEase NIM SDK internal (com.netease.nimlib.lucene.document.LuceneFields, not served here):
// the field names of the full-text message index.
package com.netease.nimlib.lucene.document;

public final class LuceneFields {
    public static final String TYPE = "type";

    public static final String SUBTYPE = "subtype";

    public static final String DATA_ID = "dataid";

    public static final String ID = "id";

    public static final String TIME = "time";

    /** Sorting reads the doc values IndexRecordConverter adds under TIME. */
    public static final String SORT_KEY = TIME;

    public static final String CONTENT = "content";

    /** The searched tokens go under the content's name: queries on CONTENT match them, the stored content is read back. */
    public static final String TOKENS = CONTENT;
}

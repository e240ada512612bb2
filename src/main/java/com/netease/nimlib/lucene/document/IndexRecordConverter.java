package com.netease.nimlib.lucene.document;

import com.netease.nimlib.search.analysis.KeywordSplitter;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.ArrayList;

import org.apache.a.d.e;
import org.apache.a.d.f;
import org.apache.a.d.g;
import org.apache.a.d.h;
import org.apache.a.e.aq;
import org.apache.a.h.au;
import org.apache.a.j.m;

public final class IndexRecordConverter {

    // Shared field type for the type, dataid and id fields
    private final static org.apache.a.d.d_2 fieldType = new org.apache.a.d.d_2();
    static {
        fieldType.a(aq.DOCS);
        fieldType.b(false);
        fieldType.a(true);
    }

    public final static org.apache.a.d.a_2 toDocument(NIMIndexRecord record) {
        org.apache.a.d.a_2 doc = new org.apache.a.d.a_2();
        org.apache.a.d.c_2 typeField = new org.apache.a.d.c_2(LuceneFields.TYPE, Long.valueOf(record.type).toString(), fieldType);
        g subtypeField = new g(LuceneFields.SUBTYPE, record.subtype);
        org.apache.a.d.c_2 dataidField = new org.apache.a.d.c_2(LuceneFields.DATA_ID, Long.valueOf(record.dataid).toString(), fieldType);
        org.apache.a.d.c_2 idField = new org.apache.a.d.c_2(LuceneFields.ID, record.id, fieldType);
        // The ID name gets a second field built from the id bytes; getBytes uses the platform
        // default charset, and a null id throws NullPointerException here.
        f idBytesField = new f(LuceneFields.ID, new m(record.id.getBytes()));
        g timeField = new g(LuceneFields.TIME, record.time);
        // TIME is added a second time under the same name, from the same value.
        e timeSortField = new e(LuceneFields.TIME, record.time);
        h tokensField = new h(LuceneFields.TOKENS, joinTokens(record), org.apache.a.d.c_2.c_3.NO);
        g contentField = new g(LuceneFields.CONTENT, record.content);

        doc.a(typeField);
        doc.a(subtypeField);
        doc.a(dataidField);
        doc.a(idField);
        doc.a(idBytesField);
        doc.a(timeField);
        doc.a(timeSortField);
        doc.a(tokensField);
        doc.a(contentField);

        return doc;
    }

    public final static NIMIndexRecord fromDocument(org.apache.a.d.a_2 doc, int count) {
        return buildRecord(doc, count, null);
    }

    /**
     * A search hit always gets count 1.
     */
    public final static NIMIndexRecord fromDocument(org.apache.a.d.a_2 doc, au searchDoc) {
        return buildRecord(doc, 1, searchDoc);
    }

    /**
     * Long.parseLong throws NumberFormatException unless each stored value is a decimal long, so
     * every document read here must carry these fields.
     */
    private final static NIMIndexRecord buildRecord(org.apache.a.d.a_2 doc, int count, au searchDoc) {
        NIMIndexRecord record = new NIMIndexRecord();
        record.type = Long.parseLong(doc.a(LuceneFields.TYPE));
        record.subtype = Long.parseLong(doc.a(LuceneFields.SUBTYPE));
        record.dataid = Long.parseLong(doc.a(LuceneFields.DATA_ID));
        record.id = doc.a(LuceneFields.ID);
        record.time = Long.parseLong(doc.a(LuceneFields.TIME));
        record.content = doc.a(LuceneFields.CONTENT);
        record.count = count;
        record.doc = searchDoc;
        return record;
    }

    // Splits the content into words and joins them with single spaces
    private final static String joinTokens(NIMIndexRecord record) {
        ArrayList<String> list = KeywordSplitter.Holder.INSTANCE.split(record.content, true);
        StringBuilder builder = new StringBuilder();
        for (String w : list) {
            builder.append(w);
            builder.append(" ");
        }
        // trim drops the space appended after the last word, so ["hi","you"] becomes "hi you"; an
        // empty list gives "".
        return builder.toString().trim();
    }
}

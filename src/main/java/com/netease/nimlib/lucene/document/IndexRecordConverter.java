package com.netease.nimlib.lucene.document;

import com.netease.nimlib.search.analysis.KeywordSplitter;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.util.ArrayList;

import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.util.BytesRef;

public final class IndexRecordConverter {

    // Shared field type for the type, dataid and id fields
    private final static org.apache.lucene.document.FieldType fieldType = new org.apache.lucene.document.FieldType();
    static {
        // DOCS records only which documents hold a term, with no frequencies or positions.
        // Untokenized, the whole value is one exact term, so dataid 42 matches only the term "42".
        fieldType.setIndexOptions(IndexOptions.DOCS);
        fieldType.setTokenized(false);
        fieldType.setStored(true);
    }

    public final static org.apache.lucene.document.Document toDocument(NIMIndexRecord record) {
        org.apache.lucene.document.Document doc = new org.apache.lucene.document.Document();
        org.apache.lucene.document.Field typeField = new org.apache.lucene.document.Field(LuceneFields.TYPE, Long.valueOf(record.type).toString(), fieldType);
        StoredField subtypeField = new StoredField(LuceneFields.SUBTYPE, record.subtype);
        org.apache.lucene.document.Field dataidField = new org.apache.lucene.document.Field(LuceneFields.DATA_ID, Long.valueOf(record.dataid).toString(), fieldType);
        org.apache.lucene.document.Field idField = new org.apache.lucene.document.Field(LuceneFields.ID, record.id, fieldType);
        // ID is both an exact indexed term and a sorted doc-values entry under the same name, so
        // results can be sorted by id. getBytes() uses the platform default charset.
        SortedDocValuesField idBytesField = new SortedDocValuesField(LuceneFields.ID, new BytesRef(record.id.getBytes()));
        StoredField timeField = new StoredField(LuceneFields.TIME, record.time);
        // TIME is stored for reading back and kept as numeric doc values so hits can be sorted by
        // time.
        NumericDocValuesField timeSortField = new NumericDocValuesField(LuceneFields.TIME, record.time);
        // Store.NO leaves the tokens searchable but not retrievable, which is why buildRecord
        // never reads them.
        TextField tokensField = new TextField(LuceneFields.TOKENS, joinTokens(record), org.apache.lucene.document.Field.Store.NO);
        StoredField contentField = new StoredField(LuceneFields.CONTENT, record.content);

        doc.add(typeField);
        doc.add(subtypeField);
        doc.add(dataidField);
        doc.add(idField);
        doc.add(idBytesField);
        doc.add(timeField);
        doc.add(timeSortField);
        doc.add(tokensField);
        doc.add(contentField);

        return doc;
    }

    public final static NIMIndexRecord fromDocument(org.apache.lucene.document.Document doc, int count) {
        return buildRecord(doc, count, null);
    }

    public final static NIMIndexRecord fromDocument(org.apache.lucene.document.Document doc, ScoreDoc searchDoc) {
        return buildRecord(doc, 1, searchDoc);
    }

    private final static NIMIndexRecord buildRecord(org.apache.lucene.document.Document doc, int count, ScoreDoc searchDoc) {
        NIMIndexRecord record = new NIMIndexRecord();
        // If a stored field is absent, doc.get yields null and Long.parseLong throws
        // NumberFormatException.
        record.type = Long.parseLong(doc.get(LuceneFields.TYPE));
        record.subtype = Long.parseLong(doc.get(LuceneFields.SUBTYPE));
        record.dataid = Long.parseLong(doc.get(LuceneFields.DATA_ID));
        record.id = doc.get(LuceneFields.ID);
        record.time = Long.parseLong(doc.get(LuceneFields.TIME));
        record.content = doc.get(LuceneFields.CONTENT);
        // Only the ScoreDoc overload sets doc; the count overload leaves it null.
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
        // trim drops the trailing space, so ["hello", "world"] gives "hello world", and an empty
        // list gives an empty string.
        return builder.toString().trim();
    }
}

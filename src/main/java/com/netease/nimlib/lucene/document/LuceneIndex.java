/*
 * Maintains an on-disk Lucene full-text index of message records and answers keyword searches over
 * it. The constructor opens one IndexWriter on the given path. Every add or delete goes through a
 * TrackingIndexWriter that wraps it and is committed at once, while a SearcherManager built on the
 * same writer supplies near-real-time searchers that are refreshed before each query and released
 * after it. Queries combine a fixed type filter, an optional ID filter and one clause per keyword
 * group, sort by a long sort key in descending order, and turn hits back into records through
 * IndexRecordConverter. The last synced version is kept in account-specific SharedPreferences: a
 * successful sync stores it, and deleteByType and deleteAll reset it to 0.
 */
package com.netease.nimlib.lucene.document;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.netease.nimlib.NimCore;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.search.analysis.KeywordSplitter;
import com.netease.nimlib.search.model.NIMIndexRecord;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TrackingIndexWriter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ReferenceManager;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.grouping.GroupDocs;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.SearcherFactory;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * 基于Lucene的消息记录全文索引
 */
public final class LuceneIndex {
    private final String TAG = "LuceneIndex";

    /**
     * Preference key under which the synced version number is stored.
     */
    private final String VERSION_KEY = "VERSION";

    private final Context context;

    private Directory directory;

    private IndexWriter indexWriter;

    /**
     * All adds and deletes go through this wrapper around indexWriter rather than the writer
     * directly.
     */
    private TrackingIndexWriter indexUpdater;

    /**
     * Built on indexWriter, so searchers it hands out can see changes made through the writer once
     * refreshed.
     */
    private ReferenceManager<IndexSearcher> searcherManager;

    private final String indexPath;

    /**
     * Number of ID groups queryAll returns when the caller passes a limit of 0 or less.
     */
    private final int DEFAULT_LIMIT = 1000;

    /**
     * Page size the paged queries use when the caller passes a pageSize of 0 or less.
     */
    private final int DEFAULT_PAGE_SIZE = 10000;

    private final boolean unusedFlag = false;

    private final boolean unusedFlagTwo = false;

    /**
     * Any failure while opening is logged and swallowed, leaving the writer, updater and searcher
     * manager null. The searcher manager is opened from the writer with deletes applied, so
     * refreshed searchers see added and deleted documents without waiting for a commit.
     */
    public LuceneIndex(Context context, String indexPath) {
        this.context = context;
        this.indexPath = indexPath;

        try {
            directory = FSDirectory.open(Paths.get(this.indexPath));
            indexWriter = new IndexWriter(directory,
                    new IndexWriterConfig(new org.apache.lucene.analysis.core.WhitespaceAnalyzer()));
            indexUpdater = new TrackingIndexWriter(indexWriter);
            searcherManager = new SearcherManager(indexWriter, true, false, new SearcherFactory());

            NimLog.info(TAG, "open lucene index success, path=" + this.indexPath);
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "open lucene index error, e=" + e.getMessage(), e);
        }
    }

    public static boolean isSupported() {
        // True on API level 14 or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public final void close() {
        // Pending changes are committed before the writer and directory close; an exception at any
        // step skips the remaining steps and is only logged.
        try {
            indexWriter.commit();
            indexWriter.close();
            directory.close();

            searcherManager.close();

            NimLog.info(TAG, "close lucene index success");
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "close lucene index error, e=" + e.getMessage(), e);
        }
    }

    /**
     * Called from the finally block of every write, so whatever reached the writer is persisted
     * even when the write threw partway; errors are logged and never rethrown.
     */
    private void commitWriter() {
        try {
            indexWriter.commit();
        } catch (IOException e) {
            e.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit IOException, e=" + e.getMessage(), e);
        } catch (Throwable e) {
            e.printStackTrace();
            NimLog.error(TAG, "IndexWriter commit error, e=" + e.getMessage(), e);
        }
    }

    /**
     * maybeRefresh picks up writer changes since the last refresh before acquire. Each acquired
     * searcher must be handed back through searcherManager.release, which every query method does
     * in its finally block. Returns null if refresh or acquire throws.
     */
    private IndexSearcher getSearcher() {
        // 获取前先刷新，失败时返回null
        IndexSearcher searcher = null;
        try {
            searcherManager.maybeRefresh();
            searcher = searcherManager.acquire();
        } catch (Throwable e) {
            NimLog.error(TAG, "getSearcher error, e=" + e.getMessage(), e);
        }

        if (searcher == null) {
            NimLog.warn(TAG, "getSearcher return null");
        }

        return searcher;
    }

    private SharedPreferences getPreferences() {
        // One preference file per account, e.g. account "abc" gives "LUCENE_ABC_65536"; with no
        // account the middle part becomes "NULL".
        String prefFileName = "LUCENE_"
                + (NimCore.getAccount() != null ? NimCore.getAccount() : "null").toUpperCase()
                + "_65536";
        return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

    /**
     * 同步到最新的消息记录信息
     *
     * @param version 消息记录信息的版本号
     * @param records 消息记录信息
     * @return success 是否成功
     */
    public final boolean syncRecords(long version, List<NIMIndexRecord> records) {
        // A null or empty batch counts as success but leaves the stored version unchanged.
        if (records == null || records.isEmpty()) {
            return true;
        }

        boolean success = insertRecords(records);
        // The version advances only after every record was added, so a failed batch leaves
        // getVersion at its previous value.
        if (success) {
            saveVersion(version);
        } else {
            NimLog.warn(TAG, "sync to seqId " + version + " failed");
        }

        return success;
    }

    private boolean insertRecords(Collection<NIMIndexRecord> records) {
        boolean insertSuccess = false;
        if (records == null || records.isEmpty()) {
            return true;
        }

        try {
            for (NIMIndexRecord record : records) {
                // Records that are null or have empty content are skipped without failing the
                // batch.
                if (record == null || TextUtils.isEmpty(record.content)) {
                    // 跳过没有内容的记录
                    continue;
                }
                indexUpdater.addDocument(IndexRecordConverter.toDocument(record));
            }
            // Reached only if every addDocument returned. If one throws, the documents added
            // before it are still committed by the finally block, yet false is returned and the
            // version is not saved.
            insertSuccess = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "insert index error, e=" + e.getMessage(), e);
        } finally {
            commitWriter();
        }

        return insertSuccess;
    }

    public final boolean deleteByDataId(long dataId) {
        boolean deleteSuccess = false;
        try {
            // Both terms must match: the dataId as a decimal string and the type "65536". A dataId
            // with no matching document still reports success.
            TermQuery dataIdQuery = new TermQuery(new Term(LuceneFields.DATA_ID, Long.valueOf(dataId).toString()));
            TermQuery typeQuery = new TermQuery(new Term(LuceneFields.TYPE, Long.valueOf(65536L).toString()));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(dataIdQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            Query query = builder.build();
            indexUpdater.deleteDocuments(query);
            deleteSuccess = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete (type,dataid) error, e=" + e.getMessage(), e);
        } finally {
            commitWriter();
        }

        if (deleteSuccess) {
            NimLog.debug(TAG, "delete (type,dataid) success");
        }

        return deleteSuccess;
    }

    public final boolean deleteById(String sid) {
        boolean deleteSuccess = false;
        try {
            // Same shape as deleteByDataId, but the ID field is matched against sid together with
            // the type "65536".
            TermQuery idQuery = new TermQuery(new Term(LuceneFields.ID, sid));
            TermQuery typeQuery = new TermQuery(new Term(LuceneFields.TYPE, Long.valueOf(65536L).toString()));
            BooleanQuery.Builder builder = new BooleanQuery.Builder();
            builder.add(idQuery, BooleanClause.Occur.MUST);
            builder.add(typeQuery, BooleanClause.Occur.MUST);
            Query query = builder.build();
            indexUpdater.deleteDocuments(query);
            deleteSuccess = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete (type,id) error, e=" + e.getMessage(), e);
        } finally {
            commitWriter();
        }

        if (deleteSuccess) {
            NimLog.debug(TAG, "delete (type,id) success");
        }

        return deleteSuccess;
    }

    public final boolean deleteByType() {
        boolean deleteSuccess = false;
        try {
            // Removes every document whose type term is "65536", leaving documents of other types
            // in place, and resets the stored version so getVersion returns 0 afterwards.
            Term term = new Term(LuceneFields.TYPE, Long.valueOf(65536L).toString());
            indexUpdater.deleteDocuments(term);
            saveVersion(0);
            deleteSuccess = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete (type) error, e=" + e.getMessage(), e);
        } finally {
            commitWriter();
        }

        if (deleteSuccess) {
            NimLog.debug(TAG, "delete (type) success");
        }

        return deleteSuccess;
    }

    public final boolean deleteAll() {
        boolean deleteSuccess = false;
        try {
            // Removes documents of every type, not only "65536", and resets the stored version to
            // 0.
            indexUpdater.deleteAll();
            saveVersion(0);
            deleteSuccess = true;
        } catch (Throwable e) {
            NimLog.error(TAG, "delete all error, e=" + e.getMessage(), e);
        } finally {
            commitWriter();
        }

        if (deleteSuccess) {
            NimLog.debug(TAG, "delete all success");
        }

        return deleteSuccess;
    }

    /**
     * 按会话分组检索所有匹配的记录
     */
    public final synchronized List<NIMIndexRecord> queryAll(String keyword, int limit) {
        // A limit of 0 or less falls back to DEFAULT_LIMIT; the limit counts groups, not
        // individual hits.
        if (limit <= 0) {
            limit = DEFAULT_LIMIT;
        }

        Sort sort = buildSort();

        // Groups hits by the ID field, orders groups and the documents inside each by sort key
        // descending, and keeps one document per group. For example, 3 matches under ID A and 1
        // under ID B give two records, and A's record is built with totalHits 3.
        org.apache.lucene.search.grouping.GroupingSearch topScoreDocCollector = new org.apache.lucene.search.grouping.GroupingSearch(LuceneFields.ID);
        topScoreDocCollector.setGroupSort(sort);
        topScoreDocCollector.setSortWithinGroup(sort);
        topScoreDocCollector.setGroupDocsLimit(1);
        topScoreDocCollector.setFillSortFields(true);
        topScoreDocCollector.setCachingInMB(16.0, true);
        topScoreDocCollector.setIncludeScores(false);
        topScoreDocCollector.setIncludeMaxScore(false);

        List<NIMIndexRecord> quereyedRecords = new ArrayList<>();
        IndexSearcher indexSearcher = getSearcher();
        try {
            NimLog.info(TAG, "queryAll keyword=" + keyword);
            BooleanQuery query = buildQuery(keyword, null);
            // Group offset 0 and at most limit groups.
            for (GroupDocs topDoc : topScoreDocCollector.search(indexSearcher, query, 0, limit).groups) {
                for (org.apache.lucene.search.ScoreDoc scoreDoc : topDoc.scoreDocs) {
                    NIMIndexRecord record = IndexRecordConverter.fromDocument(indexSearcher.doc(scoreDoc.doc), topDoc.totalHits);
                    quereyedRecords.add(record);
                }
            }
        } catch (org.apache.lucene.queryparser.classic.ParseException parseException) {
            NimLog.error(TAG, "queryAll parse error, keyword=" + keyword + ", e=" + parseException.getMessage(), parseException);
        } catch (IOException e) {
            NimLog.error(TAG, "queryAll error, keyword=" + keyword + ", e=" + e.getMessage(), e);
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        // On a parse or IO error this returns what was collected before the error, possibly an
        // empty list, but never null.
        return quereyedRecords;
    }

    public final synchronized List<NIMIndexRecord> querySession(String keyword, String sid) {
        List<NIMIndexRecord> quereyedRecords = null;
        IndexSearcher indexSearcher = getSearcher();
        try {
            NimLog.info(TAG, "querySession keyword=" + keyword);
            BooleanQuery query = buildQuery(keyword, sid);
            // At most 10000 hits are returned, largest sort key first.
            int limit = 10000;
            Sort sort = buildSort();
            TopDocs tsd = indexSearcher.search(query, limit, sort, false, false);
            // totalHits only sets the initial capacity and may exceed the number of scoreDocs;
            // only scoreDocs are converted.
            quereyedRecords = new ArrayList<>(tsd.totalHits);
            for (org.apache.lucene.search.ScoreDoc scoreDoc : tsd.scoreDocs) {
                NIMIndexRecord record = IndexRecordConverter.fromDocument(indexSearcher.doc(scoreDoc.doc), scoreDoc);
                quereyedRecords.add(record);
            }
        } catch (org.apache.lucene.queryparser.classic.ParseException parseException) {
            NimLog.error(TAG, "querySession parse error", parseException);
        } catch (IOException e) {
            NimLog.error(TAG, "querySession error", e);
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        // Null when a parse or IO error occurred.
        return quereyedRecords;
    }

    public final synchronized List<NIMIndexRecord> querySessionPage(String keyword, String sid, final int pageIndex, final int pageSize) {
        List<NIMIndexRecord> quereyedRecords = null;

        // Page numbers start at 1; values of 0 or less mean the first page.
        final int pageIdx = pageIndex <= 0 ? 1 : pageIndex;
        final int limit = pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize;

        Sort sort = buildSort();

        IndexSearcher indexSearcher = getSearcher();
        try {
            NimLog.info(TAG, "querySessionPage keyword=" + keyword + ", pageIndex=" + pageIdx + ", pageSize=" + limit);
            BooleanQuery query = buildQuery(keyword, sid);

            org.apache.lucene.search.ScoreDoc after = null;
            if (pageIdx == 1) {
                after = null;
            } else {
                // Example: page 3 with limit 10 gives skip 20. The top 20 hits are fetched and the
                // 20th becomes the cursor, so searchAfter returns hits 21 to 30. If only 15 hits
                // exist, offset clamps to 15, the cursor is the last hit and the page comes back
                // empty.
                int skip = (pageIdx - 1) * limit;
                TopDocs tsd = indexSearcher.search(query, skip, sort, false, false);

                // 根据 offset 索引，获取到之前的ScoreDoc记录。索引的offset从1开始而非0开始。超出总数时，则设置为总数
                int offset = skip > tsd.totalHits ? tsd.totalHits : skip;
                // Since skip is at least limit, offset is 0 only when nothing matches; after then
                // stays null and searchAfter starts from the beginning, which is also empty.
                if (offset > 0) {
                    after = tsd.scoreDocs[offset - 1];
                }
            }
            TopDocs tsd = indexSearcher.searchAfter(after, query, limit, sort, false, false);
            quereyedRecords = toRecords(tsd, indexSearcher);
        } catch (org.apache.lucene.queryparser.classic.ParseException parseException) {
            NimLog.error(TAG, "querySessionPage parse error", parseException);
        } catch (IOException e) {
            NimLog.error(TAG, "querySessionPage error", e);
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return quereyedRecords;
    }

    public final synchronized List<NIMIndexRecord> querySessionNextPage(String keyword, String sid, NIMIndexRecord record, int pageSize) {
        final int limit = pageSize <= 0 ? DEFAULT_PAGE_SIZE : pageSize;
        org.apache.lucene.search.ScoreDoc after = null;
        List<NIMIndexRecord> records = null;
        Sort sort = buildSort();
        // record.doc must hold the ScoreDoc of a hit from an earlier search with the same query
        // and sort, or the cast fails. A null record or doc makes this return the first page.
        if (record != null && record.doc != null) {
            after = (org.apache.lucene.search.ScoreDoc) record.doc;
        }
        IndexSearcher indexSearcher = getSearcher();
        try {
            NimLog.info(TAG, "querySessionNextPage keyword=" + keyword);
            BooleanQuery query = buildQuery(keyword, sid);
            TopDocs tsd = indexSearcher.searchAfter(after, query, limit, sort, false, false);
            records = toRecords(tsd, indexSearcher);
        } catch (org.apache.lucene.queryparser.classic.ParseException parseException) {
            parseException.printStackTrace();
            NimLog.error(TAG, "querySessionNextPage parse error", parseException);
        } catch (IOException e) {
            e.printStackTrace();
            NimLog.error(TAG, "querySessionNextPage error", e);
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return records;
    }

    /**
     * Counts every match through totalHits; returns 0 if the query cannot be built or run.
     */
    public final synchronized int countSessionMatches(String keyword, String sid) {
        IndexSearcher indexSearcher = getSearcher();
        int totalCount = 0;
        try {
            TopDocs tsd = indexSearcher.search(buildQuery(keyword, sid), Integer.MAX_VALUE);
            totalCount = tsd.totalHits;
            Log.i(TAG, "total match count=" + tsd.totalHits);
        } catch (org.apache.lucene.queryparser.classic.ParseException parseException) {
            parseException.printStackTrace();
            NimLog.error(TAG, "querySessionMatchCount parse error", parseException);
        } catch (IOException e) {
            NimLog.error(TAG, "querySessionMatchCount error", e);
        } finally {
            try {
                searcherManager.release(indexSearcher);
            } catch (IOException e) {
                NimLog.error(TAG, "searchManager release error, e=" + e.getMessage(), e);
            }
        }

        return totalCount;
    }

    public final synchronized int countSessionPages(String keyword, String sid, int pageSize) {
        final int limit = pageSize <= 0 ? Integer.MAX_VALUE : pageSize;
        // The monitor is reentrant, so calling the synchronized countSessionMatches while holding
        // it does not block.
        int totalCount = countSessionMatches(keyword, sid);

        // Ceiling division: 25 matches with pageSize 10 give 3 pages. With pageSize 0 or less the
        // limit is Integer.MAX_VALUE, so any nonzero count gives 1 page and 0 gives 0.
        return totalCount % limit == 0 ? totalCount / limit : totalCount / limit + 1;
    }

    /**
     * The trimmed keyword is split by KeywordSplitter into (text, flag) pairs, each added as a
     * required clause. The ID and type clauses are FILTER clauses, so they narrow the hits without
     * affecting the score.
     */
    private static BooleanQuery buildQuery(String keyword, String sid) throws org.apache.lucene.queryparser.classic.ParseException {
        keyword = keyword.trim();

        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        if (sid != null) {
            TermQuery sidQuery = new TermQuery(new Term(LuceneFields.ID, sid));
            builder.add(sidQuery, BooleanClause.Occur.FILTER);
        }

        TermQuery typeQuery = new TermQuery(new Term(LuceneFields.TYPE, Long.valueOf(65536L).toString()));
        builder.add(typeQuery, BooleanClause.Occur.FILTER);

        List<Pair<String, Boolean>> groups = KeywordSplitter.split(keyword);
        for (Pair<String, Boolean> group : groups) {
            // A flagged group becomes one term per character with slop 0, so the characters must
            // sit at consecutive positions in the same order; for "ab", content needs the term "a"
            // directly followed by "b".
            if (group.second) {
                // 逐字短语匹配
                PhraseQuery.Builder phraseQueryBuilder =
                        new PhraseQuery.Builder();
                phraseQueryBuilder.setSlop(0);
                String word = group.first;
                for (int i = 0; i < word.length(); i++) {
                    phraseQueryBuilder.add(new Term(LuceneFields.CONTENT, "" + word.charAt(i)));
                }
                builder.add(phraseQueryBuilder.build(), BooleanClause.Occur.MUST);
            } else {
                // Other groups match any content term that starts with the group text. Every group
                // clause is MUST, so a document has to satisfy all groups.
                PrefixQuery termQuery = new PrefixQuery(new Term(LuceneFields.CONTENT, group.first));
                builder.add(termQuery, BooleanClause.Occur.MUST);
            }
        }

        return builder.build();
    }

    private static Sort buildSort() {
        // reverse is true, so the largest sort key comes first; every query and the page cursors
        // rely on this same order.
        return new Sort(new SortField(LuceneFields.SORT_KEY, SortField.Type.LONG, true));
    }

    private static List<NIMIndexRecord> toRecords(TopDocs tsd, IndexSearcher indexSearcher) throws IOException {
        // A null TopDocs gives null. Otherwise the list is sized by the returned scoreDocs, not by
        // totalHits.
        if (tsd == null) {
            return null;
        }
        List<NIMIndexRecord> quereyedRecords = new ArrayList<>(tsd.scoreDocs.length);
        for (org.apache.lucene.search.ScoreDoc scoreDoc : tsd.scoreDocs) {
            NIMIndexRecord record = IndexRecordConverter.fromDocument(indexSearcher.doc(scoreDoc.doc), scoreDoc);
            quereyedRecords.add(record);
        }

        return quereyedRecords;
    }

    /**
     * 获取已同步的版本号(seqId)
     *
     * @return 版本号
     */
    public final long getVersion() {
        // 0 when no version has been saved for the current account.
        return getPreferences().getLong(VERSION_KEY, 0);
    }

    private void saveVersion(long version) {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(VERSION_KEY, version);
        // apply writes to disk asynchronously, but reads through the same SharedPreferences object
        // see the new value at once.
        editor.apply();
    }
}

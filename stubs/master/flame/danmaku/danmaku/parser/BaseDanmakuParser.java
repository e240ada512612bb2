// Stand-in for DanmakuFlameMaster (master.flame.danmaku): base of the parsers that turn a data source into
// danmaku items for a view.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {

    protected IDataSource<?> mDataSource;
    protected DanmakuContext mContext;
    private IDanmakus mDanmakus;

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        mDanmakus = null;
        return this;
    }

    public BaseDanmakuParser setConfig(DanmakuContext config) {
        mContext = config;
        return this;
    }

    /** Parses once; later calls give the same items, the data source being read and released. */
    public IDanmakus getDanmakus() {
        if (mDanmakus != null) {
            return mDanmakus;
        }
        mDanmakus = parse();
        if (mDataSource != null) {
            mDataSource.release();
            mDataSource = null;
        }
        return mDanmakus;
    }

    protected abstract IDanmakus parse();
}

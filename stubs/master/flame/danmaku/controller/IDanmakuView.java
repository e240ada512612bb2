// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the danmaku view as its callers see it.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** The items under the touch point, in drawing order. */
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        /** A click that hit no item. */
        boolean onViewClick(IDanmakuView view);
    }

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void start();

    void stop();

    void release();

    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);
}

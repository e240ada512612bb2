// Stand-in for DanmakuFlameMaster (master.flame.danmaku): makes danmaku items of the known types.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public static DanmakuFactory create() {
        return new DanmakuFactory();
    }

    /** Null for a type the view cannot place. */
    public BaseDanmaku createDanmaku(int type) {
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_SCROLL_LR:
            case BaseDanmaku.TYPE_SPECIAL:
                return new BaseDanmaku(type);
            default:
                return null;
        }
    }
}

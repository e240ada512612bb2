// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the settings a danmaku view draws with.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = DanmakuFactory.create();

    public boolean isDanmakuBold;
    public int danmakuStyle = AndroidDisplayer.DisplayerConfig.STYLE_NONE;
    public float[] danmakuStyleValues = new float[0];
    public boolean isDuplicateMergingEnabled;
    /** Above 1 makes scrolling items slower (their duration is multiplied by it). */
    public float scrollSpeedFactor = 1.0f;
    public float scaleTextSize = 1.0f;
    public ViewCacheStuffer<?> mCacheStuffer;
    private final Map<Integer, Integer> maximumLines = new HashMap<Integer, Integer>();
    private final Map<Integer, Boolean> overlappingPrevented = new HashMap<Integer, Boolean>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuBold(boolean bold) {
        isDanmakuBold = bold;
        return this;
    }

    /** style: 0 none, 1 shadow (radius), 2 stroke (width), 3 projection (dx, dy, alpha). */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values != null ? values : new float[0];
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        isDuplicateMergingEnabled = enable;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    /** The proxy is not used: items are bound through the stuffer itself. */
    public DanmakuContext setCacheStuffer(ViewCacheStuffer<?> cacheStuffer, Object cacheStufferAdapter) {
        mCacheStuffer = cacheStuffer;
        return this;
    }

    /** Type to line count; a null map lifts every limit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines.clear();
        if (pairs != null) {
            maximumLines.putAll(pairs);
        }
        return this;
    }

    /** Type to true: an item of that type waits for a free line instead of overlapping another. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        overlappingPrevented.clear();
        if (pairs != null) {
            overlappingPrevented.putAll(pairs);
        }
        return this;
    }

    /** 0 when the type has no limit. */
    public int getMaximumLines(int type) {
        Integer lines = maximumLines.get(type);
        return lines != null && lines > 0 ? lines : 0;
    }

    public boolean isPreventOverlapping(int type) {
        Boolean prevent = overlappingPrevented.get(type);
        return prevent != null && prevent;
    }
}

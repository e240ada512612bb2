// Stand-in for DanmakuFlameMaster (master.flame.danmaku): one danmaku item (text, colour, size, time, payload).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_SPECIAL = 7;

    public CharSequence text;
    public int textColor = 0xFFFFFFFF;
    public int textShadowColor = 0xFF000000;
    /** In pixels; not above zero means the view's default size. */
    public float textSize = -1;
    /** Above zero: shown even when its line is full. */
    public byte priority;
    public boolean isLive;
    /** The caller's payload, handed back in clicks and bind callbacks. */
    public Object tag;
    public Duration duration;
    /** Measured size on screen, set by the view. */
    public float paintWidth = -1;
    public float paintHeight = -1;

    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public boolean isScroll() {
        return type == TYPE_SCROLL_RL || type == TYPE_SCROLL_LR;
    }
}

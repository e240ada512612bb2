// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the play position of the danmaku view.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    public long currMillisecond;

    /** Moves to curr and returns how far the position moved. */
    public long update(long curr) {
        long elapsed = curr - currMillisecond;
        currMillisecond = curr;
        return elapsed;
    }
}

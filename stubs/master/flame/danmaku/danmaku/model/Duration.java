// Stand-in for DanmakuFlameMaster (master.flame.danmaku): how long an item stays on screen.
package master.flame.danmaku.danmaku.model;

public class Duration {

    public long value;

    public Duration(long initValue) {
        value = initValue;
    }
}

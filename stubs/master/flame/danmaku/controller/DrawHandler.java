// Stand-in for DanmakuFlameMaster (master.flame.danmaku): holds the drawing callback of the danmaku view.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /** The parser's items are loaded; the view may be started. */
        void prepared();

        /** Once per drawn frame, with the play position. */
        void updateTimer(DanmakuTimer timer);

        /** An item came onto the screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every item has been shown and has left the screen. */
        void drawingFinished();
    }
}

// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a time-ordered set of danmaku items.
package master.flame.danmaku.danmaku.model;

import java.util.Collection;

public interface IDanmakus {

    boolean addItem(BaseDanmaku item);

    BaseDanmaku first();

    BaseDanmaku last();

    int size();

    boolean isEmpty();

    Collection<BaseDanmaku> getCollection();
}

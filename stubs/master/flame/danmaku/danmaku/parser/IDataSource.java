// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the raw data a danmaku parser reads.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {

    T data();

    void release();
}

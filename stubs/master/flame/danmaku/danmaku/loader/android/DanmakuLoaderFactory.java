// Stand-in for DanmakuFlameMaster (master.flame.danmaku): loaders for the danmaku file formats.
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

    /** The XML comment list, &lt;i&gt;&lt;d p="time,type,size,color,..."&gt;text&lt;/d&gt;&lt;/i&gt;. */
    public static final String TAG_BILI = "bili";

    /** Null for a format other than TAG_BILI. */
    public static ILoader create(String tag) {
        if (TAG_BILI.equalsIgnoreCase(tag)) {
            return new StreamLoader();
        }
        return null;
    }

    /** Reads the whole stream into memory; the data source hands out an InputStream over it. */
    private static class StreamLoader implements ILoader {

        private IDataSource<InputStream> dataSource;

        @Override
        public void load(InputStream in) throws IllegalDataException {
            if (in == null) {
                throw new IllegalDataException("no danmaku stream");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                throw new IllegalDataException(e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            final byte[] bytes = out.toByteArray();
            dataSource = new IDataSource<InputStream>() {
                @Override
                public InputStream data() {
                    return new ByteArrayInputStream(bytes);
                }

                @Override
                public void release() {
                }
            };
        }

        @Override
        public IDataSource<?> getDataSource() {
            return dataSource;
        }
    }
}

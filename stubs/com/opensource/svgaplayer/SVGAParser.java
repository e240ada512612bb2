// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer): downloads an SVGA file and
// reads its frame rate and frame count (format 2: zlib-compressed protobuf, movie params in field
// 2 with fps in field 3 and frames in field 4; format 1: zip holding movie.spec JSON).
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void parse(final URL url, final ParseCompletion callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    InputStream in = url.openStream();
                    try {
                        entity = decode(readAll(in));
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    entity = null;
                }
                final SVGAVideoEntity result = entity;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        }, "svga-parser").start();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity decode(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().endsWith("movie.spec")) {
                    JSONObject movie = new JSONObject(new String(readAll(zip), "UTF-8")).getJSONObject("movie");
                    return new SVGAVideoEntity(movie.getInt("fps"), movie.getInt("frames"));
                }
            }
            return null;
        }
        byte[] movie = readAll(new InflaterInputStream(new ByteArrayInputStream(data)));
        byte[] params = field(movie, 2);
        if (params == null) {
            return null;
        }
        long[] fpsFrames = new long[2];
        int[] pos = {0};
        while (pos[0] < params.length) {
            long key = varint(params, pos);
            int type = (int) (key & 7);
            int number = (int) (key >>> 3);
            if (type == 0) {
                long value = varint(params, pos);
                if (number == 3) {
                    fpsFrames[0] = value;
                } else if (number == 4) {
                    fpsFrames[1] = value;
                }
            } else {
                skip(params, pos, type);
            }
        }
        return fpsFrames[0] > 0 ? new SVGAVideoEntity((int) fpsFrames[0], (int) fpsFrames[1]) : null;
    }

    /** The bytes of the first length-delimited field with that number, or null. */
    private static byte[] field(byte[] message, int wanted) {
        int[] pos = {0};
        while (pos[0] < message.length) {
            long key = varint(message, pos);
            int type = (int) (key & 7);
            if (type == 2 && (key >>> 3) == wanted) {
                int length = (int) varint(message, pos);
                byte[] out = new byte[length];
                System.arraycopy(message, pos[0], out, 0, length);
                return out;
            }
            skip(message, pos, type);
        }
        return null;
    }

    private static long varint(byte[] b, int[] pos) {
        long value = 0;
        int shift = 0;
        while (true) {
            byte x = b[pos[0]++];
            value |= (long) (x & 0x7f) << shift;
            if ((x & 0x80) == 0) {
                return value;
            }
            shift += 7;
        }
    }

    private static void skip(byte[] b, int[] pos, int type) {
        if (type == 0) {
            varint(b, pos);
        } else if (type == 1) {
            pos[0] += 8;
        } else if (type == 2) {
            int length = (int) varint(b, pos);
            pos[0] += length;
        } else if (type == 5) {
            pos[0] += 4;
        } else {
            throw new IllegalArgumentException("wire type " + type);
        }
    }
}

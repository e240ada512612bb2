package com.talnedor.app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * multipart/form-data body: text fields and file parts, written to memory as they are added.
 */
public class MultipartFormEntity extends AbstractHttpEntity {
    private static final String LINE_END = "\r\n";
    private final String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private boolean finished = false;

    public MultipartFormEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(String key, String value) {
        try {
            writeLine("--" + boundary);
            writeLine("Content-Disposition: form-data; name=\"" + key + "\"");
            writeLine("Content-Type: text/plain; charset=UTF-8");
            writeLine("");
            out.write(value == null ? new byte[0] : value.getBytes("UTF-8"));
            writeLine("");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addPart(String key, String fileName, InputStream fin) {
        addPart(key, fileName, fin, "application/octet-stream");
    }

    /**
     * The stream is read to its end and closed.
     */
    public void addPart(String key, String fileName, InputStream fin, String type) {
        try {
            writeLine("--" + boundary);
            writeLine("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"");
            writeLine("Content-Type: " + type);
            writeLine("Content-Transfer-Encoding: binary");
            writeLine("");
            byte[] buffer = new byte[4096];
            int l;
            while ((l = fin.read(buffer)) != -1) {
                out.write(buffer, 0, l);
            }
            writeLine("");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fin.close();
            } catch (IOException e) {
            }
        }
    }

    private void writeLine(String line) throws IOException {
        out.write((line + LINE_END).getBytes("UTF-8"));
    }

    private byte[] content() {
        if (!finished) {
            try {
                writeLine("--" + boundary + "--");
            } catch (IOException e) {
            }
            finished = true;
        }
        return out.toByteArray();
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public long getContentLength() {
        return content().length;
    }

    @Override
    public InputStream getContent() throws IOException {
        return new java.io.ByteArrayInputStream(content());
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        outstream.write(content());
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}

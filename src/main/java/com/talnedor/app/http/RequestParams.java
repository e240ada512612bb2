/*
 * Collects request parameters (plain strings, per-key value lists and file streams) or a raw JSON
 * string, and turns them into an Apache HttpEntity. buildEntity picks one encoding in priority
 * order: the JSON string, gzipped when the body flag is set, then multipart when any file is
 * present, then URL-encoded form data. For the form, multipart and gzip encodings it also records
 * the matching content type, so getContentType should be read only after buildEntity. The maps are
 * ConcurrentHashMaps, which reject null keys and values, which is why the add methods drop nulls.
 */
package com.talnedor.app.http;

import com.talnedor.util.CompressUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
    /**
     * Shared by every instance; used for the JSON entity, the form entity and encodeParams.
     */
    private static String charset = "UTF-8";
    protected String jsonBody = null;
    /**
     * When true, buildEntity gzips the JSON body and sends it as application/octet-stream. Both
     * constructors set it to false.
     */
    protected boolean body = false;
    protected ConcurrentHashMap<String, String> stringParams;
    protected ConcurrentHashMap<String, FilePart> fileParams;
    protected ConcurrentHashMap<String, ArrayList<String>> arrayParams;
    /**
     * The plain JSON branch of buildEntity keeps this default; the other branches overwrite it.
     */
    private String contentType = String.format("application/json; charset=%s", new Object[]{charset});

    public RequestParams() {
        this.init();
    }

    /**
     * Once a JSON string is held, buildEntity ignores every string, list and file parameter.
     */
    public RequestParams(String jsonBody) {
        this.init();
        this.jsonBody = jsonBody;
        this.body = false;
    }

    public void copyStringParams(Map<String, String> target) {
        for (Map.Entry<String, String> entry : this.stringParams.entrySet()) {
            target.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * A null key or value is silently dropped; a repeated key overwrites the earlier value.
     */
    public void addParam(String key, String value) {
        if(key != null && value != null) {
            this.stringParams.put(key, value);
        }
    }

    /**
     * The file is opened here, so a missing file throws FileNotFoundException at add time rather
     * than at send time.
     */
    public void addFile(String key, File file) throws FileNotFoundException {
        this.addStream(key, new FileInputStream(file), file.getName());
    }

    public void addFile(String key, File file, String contentType) throws FileNotFoundException {
        this.addStream(key, new FileInputStream(file), file.getName(), contentType);
    }

    public void addStream(String key, InputStream stream, String fileName) {
        this.addStream(key, stream, fileName, null);
    }

    public void addStream(String key, InputStream stream, String fileName, String contentType) {
        if(key != null && stream != null) {
            // A second stream under the same key replaces the first and closes it.
            FilePart previous = this.fileParams.put(key, new FilePart(stream, fileName, contentType));
            if(previous != null && previous.stream != null && previous.stream != stream) {
                try {
                    previous.stream.close();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : this.stringParams.entrySet()) {
            if(builder.length() > 0) {
                builder.append("&");
            }

            builder.append(entry.getKey());
            builder.append("=");
            builder.append(entry.getValue());
        }

        for (Map.Entry<String, FilePart> entry : this.fileParams.entrySet()) {
            if(builder.length() > 0) {
                builder.append("&");
            }

            builder.append(entry.getKey());
            builder.append("=");
            builder.append("FILE");
        }

        for (Map.Entry<String, ArrayList<String>> entry : this.arrayParams.entrySet()) {
            if(builder.length() > 0) {
                builder.append("&");
            }

            ArrayList<String> values = entry.getValue();
            boolean first = true;
            for (String value : values) {
                if(!first) {
                    builder.append("&");
                }
                first = false;

                builder.append(entry.getKey());
                builder.append("=");
                builder.append(value);
            }
        }

        return builder.toString();
    }

    public HttpEntity buildEntity() {
        if(this.jsonBody != null) {
            if(this.body) {
                try {
                    // Setting contentType to octet-stream here makes a JsonRequest built on these
                    // params advertise the compressed type.
                    byte[] data = CompressUtils.Gzip.gzipString(this.jsonBody);
                    InputStream stream = new ByteArrayInputStream(data);
                    InputStreamEntity entity = new InputStreamEntity(stream, (long)data.length);
                    this.contentType = String.format("application/octet-stream", new Object[0]);
                    entity.setContentType("application/octet-stream");
                    return entity;
                }
                catch(IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            try {
                // The contentType field is left at its default, which already names JSON with
                // UTF-8.
                StringEntity entity = new StringEntity(this.jsonBody, charset);
                entity.setContentType("application/json");
                return entity;
            }
            catch(java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
                return null;
            }
        }

        // Any file forces multipart, and string and list values are sent as text parts alongside
        // the files.
        if(!this.fileParams.isEmpty()) {
            MultipartFormEntity multipart = new MultipartFormEntity();
            for (Map.Entry<String, String> entry : this.stringParams.entrySet()) {
                multipart.addPart(entry.getKey(), entry.getValue());
            }

            for (Map.Entry<String, ArrayList<String>> entry : this.arrayParams.entrySet()) {
                for (String value : entry.getValue()) {
                    multipart.addPart(entry.getKey(), value);
                }
            }

            int lastIndex = this.fileParams.entrySet().size() - 1;
            int index = 0;
            for (Map.Entry<String, FilePart> entry : this.fileParams.entrySet()) {
                FilePart part = entry.getValue();
                // A part whose stream is null is skipped rather than sent empty.
                if(part.stream != null) {
                    if(part.contentType != null) {
                        multipart.addPart(entry.getKey(), part.getFileName(), part.stream, part.contentType);
                    }
                    else {
                        multipart.addPart(entry.getKey(), part.getFileName(), part.stream);
                    }
                }
                index++;
            }

            this.contentType = multipart.getContentType().getValue();
            return multipart;
        }

        // Fallback for strings and lists only. If the charset is unsupported, the error is printed
        // and the entity is null, while contentType keeps its previous value.
        HttpEntity formEntity = null;
        try {
            formEntity = new UrlEncodedFormEntity(this.toNameValuePairs(), charset);
            this.contentType = "application/x-www-form-urlencoded";
        }
        catch(UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return formEntity;
    }

    public String getContentType() {
        return this.contentType;
    }

    private void init() {
        this.stringParams = new ConcurrentHashMap<>();
        this.fileParams = new ConcurrentHashMap<>();
        this.arrayParams = new ConcurrentHashMap<>();
    }

    /**
     * Adds string params first, then list params as one pair per value, so a key with three values
     * yields three pairs.
     */
    protected List<BasicNameValuePair> toNameValuePairs() {
        List<BasicNameValuePair> pairs = new LinkedList<>();
        for (Map.Entry<String, String> entry : this.stringParams.entrySet()) {
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }

        for (Map.Entry<String, ArrayList<String>> entry : this.arrayParams.entrySet()) {
            for (String value : entry.getValue()) {
                pairs.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }

        return pairs;
    }

    /**
     * Form-encodes the same pairs as a query string. For example, a=1 and q="x y" give a=1&q=x+y,
     * in map iteration order.
     */
    public String encodeParams() {
        return URLEncodedUtils.format(this.toNameValuePairs(), charset);
    }

    private static class FilePart {
        public String contentType;
        public String fileName;
        public InputStream stream;

        public FilePart(InputStream stream, String fileName, String contentType) {
            super();
            this.stream = stream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        public String getFileName() {
            // A part with no file name is sent as "nofilename".
            return this.fileName != null ? this.fileName : "nofilename";
        }
    }

}

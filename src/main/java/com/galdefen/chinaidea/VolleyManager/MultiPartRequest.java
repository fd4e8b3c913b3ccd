/*
 * Builds a multipart/form-data POST body in memory from text parts and file parts added before the
 * request is sent, and lets MyStringRequest read the reply as text. Parts are written in the order
 * they were added, all text parts before any file part, each opened by the fixed boundary, and the
 * body is closed by the boundary followed by "--".
 */
package com.galdefen.chinaidea.VolleyManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.galdefen.chinaidea.utils.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart/form-data POST of text fields and files; contentBody is the files' content type.
 */
public class MultiPartRequest extends MyStringRequest {
    private static final String BOUNDARY = "----ChinaIdeaFormBoundary";
    /**
     * A LinkedHashMap keeps parts in the order they were added; adding the same part name again
     * replaces the earlier file.
     */
    private final Map<String, File> files = new LinkedHashMap<String, File>();
    private final Map<String, String> strings = new LinkedHashMap<String, String>();
    private final String contentBody;
    private String fileName;

    public MultiPartRequest(int method, String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener, String contentBody) {
        super(method, url, listener, errorListener);
        this.contentBody = contentBody;
    }

    public void addFileUpload(String part, File file) {
        files.put(part, file);
    }

    public void addStringUpload(String part, String value) {
        strings.put(part, value);
    }

    /** The file name sent for every file part; each file's own name when not set. */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> e : strings.entrySet()) {
                // Example: part "name" with value "x" becomes the boundary line, then
                // Content-Disposition: form-data; name="name", then an empty line, then x, with
                // each line ended by CRLF.
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n");
            }
            for (Map.Entry<String, File> e : files.entrySet()) {
                write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"; filename=\"" + (fileName != null ? fileName : e.getValue().getName())
                        + "\"\r\nContent-Type: " + (contentBody != null ? contentBody : "application/octet-stream")
                        + "\r\n\r\n");
                // The file is copied in 8192-byte chunks straight into the body, so the whole file
                // is held in memory. read returns -1 at the end of the file, which stops the loop.
                FileInputStream in = new FileInputStream(e.getValue());
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                write(out, "\r\n");
            }
            write(out, "--" + BOUNDARY + "--\r\n");
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so a file read failure is passed on as one
            // that carries the message.
            throw new AuthFailureError("multipart body: " + e.getMessage());
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StringUtils.CHARSET));
    }
}

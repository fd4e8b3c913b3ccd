/*
 * Fetches a URL over a URLConnection with a 10 second connect timeout, in four variants. Two
 * instance methods stream into a file and report through a ResponseHandler, one static method
 * returns the bytes, and one static method writes a file and returns success. The handler variants
 * call onContented once headers are known, and false aborts with onStop. They then call
 * onArriveSlice for each written chunk, check isStop before each write, and call onReceive only
 * when the expected byte count arrived. Failures go to onError. The resumable variant asks for the
 * rest of an existing file and appends when the server answers 206.
 */
package com.galdefen.chinaidea.VolleyManager;

import com.galdefen.chinaidea.utils.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载管理类
 */
public class DownloadManager {

    /**
     * Overwrites filename with the body. Example: a length of 25000 might arrive as reads of
     * 10240, 10240 and 4520, giving slice counts 1 to 3 and arrived sizes 10240, 20480 and 25000;
     * since 25000 >= 25000, onReceive gets "25000".
     */
    public void Download(String url, String filename, ResponseHandler handler) {

        InputStream in = null;
        FileOutputStream bos = null;
        try {
            URL _url = new URL(url);
            URLConnection urlc;

            urlc = _url.openConnection();
            urlc.setConnectTimeout(10000);
            urlc.connect();

            in = urlc.getInputStream();
            int totalSize = urlc.getContentLength();
            // Returning false here stops before the FileOutputStream is created, so an existing
            // file at filename stays untouched.
            if (!handler.onContented(this, urlc.getContentType(), totalSize,
                    urlc.getLastModified())) {
                handler.onStop(this);
                return;
            }
            bos = new FileOutputStream(new File(filename));

            byte[] buffer = new byte[10240];

            int l = 0;
            int nArrivedSize = 0;
            int count = 0;

            while ((l = in.read(buffer)) >= 0) {
                // Stop is checked after a read but before the write, so the chunk just read is
                // dropped and the partial file is left on disk.
                if (handler.isStop()) {
                    handler.onStop(this);
                    return;
                }
                // A zero-length read carries no data, so it is neither written nor counted as a
                // slice.
                if (l == 0)
                    continue;
                bos.write(buffer, 0, l);
                nArrivedSize += l;
                count++;
                handler.onArriveSlice(this, totalSize, count, nArrivedSize,
                        buffer, l);
            }
            // An unknown length of -1 passes this test after any body, while a stream that ends
            // short of the length gets neither onReceive nor onError.
            if (!handler.isStop() && nArrivedSize >= totalSize)
                handler.onReceive(this, String.valueOf(totalSize));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handler.onError(this, e);
        } catch (IOException e) {
            e.printStackTrace();
            handler.onError(this, e);
        } finally {
            try {
                if (in != null)
                    in.close();
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * With supportBreakPoint and a non-empty existing file, resumes from the file's length;
     * otherwise it works like the method above, with added logging.
     */
    public void Download(String url, String filename, boolean supportBreakPoint, ResponseHandler handler) {

        InputStream in = null;
        FileOutputStream bos = null;
        try {
            URL _url = new URL(url);
            URLConnection urlc;

            urlc = _url.openConnection();
            urlc.setConnectTimeout(10000);
            int nArrivedSize = 0;

            File file = new File(filename);
            if(supportBreakPoint && file.exists() && file.length() > 0){
                nArrivedSize = (int)file.length();
                Utility.println("Breakpoint start index:" + nArrivedSize);
                // Example: a 4096-byte partial file sends bytes=4096-, asking for everything from
                // offset 4096 on.
                urlc.setRequestProperty("RANGE", "bytes=" + nArrivedSize + "-");
            }

            urlc.connect();

            in = urlc.getInputStream();
            // A reply other than 206 Partial Content ignored the range and holds the whole file,
            // so the download starts over.
            if (nArrivedSize > 0 && !(urlc instanceof HttpURLConnection
                    && ((HttpURLConnection) urlc).getResponseCode() == HttpURLConnection.HTTP_PARTIAL))
                nArrivedSize = 0;
            // On a 206 reply the content length covers only the remainder, so the bytes already on
            // disk are added: 4096 kept plus 6000 sent gives a totalSize of 10096.
            int totalSize = nArrivedSize + urlc.getContentLength();
            if (!handler.onContented(this, urlc.getContentType(), totalSize,
                    urlc.getLastModified())) {
                handler.onStop(this);
                return;
            }
            // Appends when resuming and truncates when starting over, matching the nArrivedSize
            // decision above.
            bos = new FileOutputStream(file, nArrivedSize > 0);

            byte[] buffer = new byte[10240];

            int l = 0;
            int count = 0;

            Utility.println("file totalSize:" + totalSize);

            while ((l = in.read(buffer)) >= 0) {
                if (handler.isStop()) {
                    handler.onStop(this);
                    // At this point nArrivedSize equals the bytes in the file, which a later
                    // resumable call reads back as its start offset.
                    Utility.println("Breakpoint at completedSize=" + nArrivedSize);
                    return;
                }
                if (l == 0)
                    continue;
                bos.write(buffer, 0, l);
                nArrivedSize += l;
                count++;
                // The size passed here includes the resumed bytes, but count starts again at 1 in
                // every call.
                handler.onArriveSlice(this, totalSize, count, nArrivedSize, buffer, l);
            }
            if (!handler.isStop() && nArrivedSize >= totalSize)
                handler.onReceive(this, String.valueOf(totalSize));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            handler.onError(this, e);
        } catch (IOException e) {
            e.printStackTrace();
            handler.onError(this, e);
        } finally {
            try {
                if (in != null)
                    in.close();
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the whole body into memory and returns it, or null on a bad URL or any IO failure;
     * with no handler, it cannot be stopped midway.
     */
    public static byte[] Download(String url) {

        InputStream in = null;
        ByteArrayOutputStream bos = null;
        boolean flag = false;
        try {
            URL _url = new URL(url);
            URLConnection urlc;

            urlc = _url.openConnection();
            urlc.setConnectTimeout(10000);
            urlc.connect();

            in = urlc.getInputStream();
            urlc.getContentLength();

            bos = new ByteArrayOutputStream();

            byte[] buffer = new byte[2048];

            int l = 0;

            while ((l = in.read(buffer)) >= 0) {
                if (l == 0)
                    continue;
                bos.write(buffer, 0, l);
            }
            bos.close();
            in.close();
            flag = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // flag is set only after the loop completes, so a body partly read before an exception is
        // discarded.
        if (flag)
            return bos.toByteArray();
        else
            return null;
    }

    /**
     * Writes the body to cacheFile and returns true, or false on any failure; a failure mid-stream
     * leaves a partial file behind.
     */
    public static boolean Download(final String url, final String cacheFile) {

        boolean result;
        InputStream in = null;
        byte[] buffer;
        OutputStream output = null;
        try {
            URL _url = new URL(url);
            URLConnection urlc;

            urlc = _url.openConnection();
            urlc.setConnectTimeout(10000);
            urlc.connect();

            in = urlc.getInputStream();
            urlc.getContentLength();

            buffer = new byte[2048];

            int l = 0;

            File file = new File(cacheFile);
            // createNewFile does nothing when the file already exists; the FileOutputStream below
            // then truncates it.
            file.createNewFile();
            output = new FileOutputStream(file);

            while ((l = in.read(buffer)) >= 0) {
                if (l == 0) {
                    continue;
                }
                output.write(buffer, 0, l);
            }
            output.close();
            in.close();
            result = true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (output != null)
                    output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;

    }
}

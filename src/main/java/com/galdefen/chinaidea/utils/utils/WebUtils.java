/*
 * Downloads data over HTTP or any URL scheme, either into memory, into a file, or into a file
 * while reporting to a listener. requestHeaders sends a HEAD request and flattens the reply
 * headers, and requestContentLength reads the length from that map. The listener-driven Download
 * overloads call back in a fixed order: onContented before any file is opened, then onProgress per
 * write, and finally one of onCompleted, onStop or onError. The DownloadListener stop flag is
 * shared with the caller and polled between reads. The resumable overload uses the existing file
 * length as a Range start and appends only when the server answers 206.
 */
package com.galdefen.chinaidea.utils.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebUtils
{

    /**
     * Uses a 3-second connect timeout and returns each header's first value keyed by lowercased
     * name. It returns null after any I/O failure, and also when the status isn't 200 or no
     * headers came back.
     */
    public static Map<String,String> requestHeaders(String destString){

        HttpURLConnection conn = null;
        URL url;
        Map<String,String> resHeader=null;
        try {
            url=new URL(destString);
            conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(3000);

            // Reading the header fields sends the request, so the response code read next comes
            // from that same response.
            Map<String, List<String>> headerFields=conn.getHeaderFields();
            //获取响应码：200成功，其他失败
            int responseCode = conn.getResponseCode();

            if(responseCode == HttpURLConnection.HTTP_OK && headerFields!=null && headerFields.size()>0){
                resHeader=new HashMap<String,String>();
                Set<String> keys=headerFields.keySet();
                Iterator<String> iterator=keys.iterator();
                while(iterator.hasNext()){
                    String key=iterator.next();
                    List<String> values=headerFields.get(key);
                    // HttpURLConnection stores the status line under a null key, which this check
                    // skips. Lowercasing lets callers look up "content-length" whatever the
                    // server's casing, and names differing only in case keep the last one
                    // iterated.
                    if(values.size()>0 && key!=null){
                        resHeader.put(key.toLowerCase(), values.get(0));
                    }
                }
            }
        } catch (MalformedURLException e) {
            Utility.printStackTrace(e);
           return null;
        } catch (SocketTimeoutException e) {
            Utility.printStackTrace(e);
           return null;
        } catch (IOException e) {
            Utility.printStackTrace(e);
           return null;
        }
        return resHeader;
    }

    /**
     * Reads the whole body into memory with a 3-second connect timeout. Any exception yields null,
     * so an empty array means an empty body rather than a failure.
     */
    public static byte[] Download(String stringUrl)
    {
        ByteArrayOutputStream outputStream=new ByteArrayOutputStream();

        boolean isException=false;
        try {
            URL url = null ;
            //create the new connection
            url = new URL(stringUrl);
           URLConnection conn= url.openConnection();
            conn.setConnectTimeout(3000);
            conn.connect();

            InputStream inputStream=conn.getInputStream();
            int length = conn.getContentLength();
            byte[] buffer = new byte[5*1024];
            int len;

            // read returns -1 only at end of stream, so the loop runs until then, and zero-length
            // reads write nothing.
            while ((len = inputStream.read(buffer))>= 0)
            {
                if(len != 0)
                outputStream.write(buffer, 0, len);
            }

            inputStream.close();
        } catch (Exception e) {
            Utility.printStackTrace(e);
            isException=true;
        }
        finally
        {
            try {
                outputStream.close();
            } catch (IOException e) {
                Utility.printStackTrace(e);
            }
        }

        // outputStream is assigned once and never null, so the result depends only on whether an
        // exception was caught.
        return outputStream!=null && isException==false?outputStream.toByteArray():null;
    }


    /**
     * Returns the Content-Length from a HEAD request, or -1 when the request fails or the header
     * is absent; for example "content-length: 2048" yields 2048. A non-numeric value makes
     * parseLong throw NumberFormatException to the caller.
     */
    public static long requestContentLength(String urlAddress) {
        long length = -1;
        Map<String, String> header = requestHeaders(urlAddress);
        if ((header != null) && header.containsKey("content-length")) {
            length = Long.parseLong(header.get("content-length"));
        }

        return length;
    }

    /**
     * Streams the body to the path with a 10-second connect timeout and returns false after a
     * malformed URL or an I/O error. createNewFile only creates a missing file, and
     * FileOutputStream then truncates it, so an existing file is overwritten.
     */
    public static boolean Download(String URL, String FilePathAndName)
    {
        InputStream inputStream = null;
        OutputStream out=null;
        boolean isSuccess=true;

        try {
            URL url = null ;
            //create the new connection
            url = new URL(URL);
            URLConnection conn= url.openConnection();
            conn.setConnectTimeout(10000);
            conn.connect();

            inputStream = conn.getInputStream();
            byte[] buffer = new byte[5*1024];
            int len;

            File file=new File(FilePathAndName);
            file.createNewFile();
            out=new FileOutputStream(file);
            while ((len= inputStream.read(buffer)) >=0)
            {
                if(len !=0)
                {
                    out.write(buffer, 0, len);
                }
            }
            // The finally block closes out again; a second close of a FileOutputStream has no
            // effect.
            out.close();
            inputStream.close();
        } catch (MalformedURLException e) {
            Utility.printStackTrace(e);
            isSuccess=false;
        } catch (IOException e) {
            Utility.printStackTrace(e);
            isSuccess=false;
        }
        finally
        {
            try {
                if(out!=null)
                out.close();
            } catch (Exception e) {
                Utility.printStackTrace(e);
            }
        }
        return isSuccess;
    }




    /**
     * After connecting, onContented receives the content type, length and last-modified time and
     * can cancel before the file is opened. Each non-empty read is written and reported through
     * onProgress. isStop is checked after every read, so Stop() from another thread ends the
     * transfer with onStop at the next read. Errors go to onError.
     */
    public static void Download(String url, String saveAs,DownloadListener downloadListener){

               InputStream is=null;
               FileOutputStream fos=null;
                try {
                    int count=0;
                    int contentLength=0;
                    int readedSize=0;
					/*
					 * 下载文件
					 */
                    URL http_url=new URL(url);
                    URLConnection http_conn=http_url.openConnection();
					/*
					 * 超时时间设置，
					 */
                    http_conn.setConnectTimeout(10000);
                    http_conn.connect();

                    is=http_conn.getInputStream();
                    // getContentLength returns -1 when the server gives no length, and listeners
                    // then see -1 as the total.
                    contentLength=http_conn.getContentLength();
                    if(downloadListener.onContented(http_conn.getContentType(),contentLength,http_conn.getLastModified())==false)
                    {
                        downloadListener.onStop();
                        // The return still runs the finally block, which closes the input stream
                        // while fos is still null.
                        return;
                    }

                    File file=new File(saveAs);
                    fos=new FileOutputStream(file);
                    byte[] bs=new byte[10*1024];
                    int size;
                    while((size=is.read(bs))>=0){
                        if(downloadListener.isStop()==false){
                            if(size!=0){
                                fos.write(bs, 0, size);
                                readedSize+=size;
                                count++;

                                downloadListener.onProgress(contentLength, readedSize);
                            }
                        }
                        else
                        {
                            downloadListener.onStop();
                            return;
                        }
                    }
                    // onCompleted fires only when not stopped and at least contentLength bytes
                    // arrived; with an unknown length of -1, any finished stream counts as
                    // complete.
                    if(downloadListener.isStop()==false && readedSize>=contentLength)
                    {
                        downloadListener.onCompleted();
                    }


                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    downloadListener.onError(e);
                } catch (IOException e) {
                          e.printStackTrace();
                    downloadListener.onError(e);
                    }finally{
                    try {
                        if(is!=null)
                            {
                                is.close();
                            }
                            if(fos!=null)
                            {
                                fos.close();
                            }
                    } catch (IOException e) {
                            e.printStackTrace();
                    }
                    }

         }




    /**
     * Only onError must be implemented; by default the other callbacks accept the download and
     * ignore progress. callStop is volatile, so a Stop() from another thread is seen by the read
     * loop.
     */
    public static abstract class DownloadListener implements EventListener {

        public abstract void onError(Exception e);

        /**
        * 是否停止下载
        */
        public volatile boolean callStop=false;


        /**
         * Returning false cancels before the target file is opened; this default accepts every
         * download.
         */
        public boolean onContented(String contentType, long contentLength,Long lastModified) {
            return true;
        }

        public void onProgress(int contentLength, int readedSize)
        {

        }

        public void onCompleted()
        {

        }

        public void Stop()
        {
            callStop=true;
        }

        /**
         * The download methods call this after abandoning a transfer, and clearing the flag lets
         * the same listener drive a later download.
         */
        public void onStop() {
            this.callStop=false;
        }

        public boolean isStop() {
            return callStop;
        }

    }




    /**
     * When supportBreakpoint is set and the file already holds bytes, the request asks only for
     * the rest, starting at the file length; a 4096-byte partial file sends "bytes=4096-".
     * Progress and totals then include the bytes already on disk.
     */
    public static void Download(String url, String saveAs,boolean supportBreakpoint,DownloadListener downloadListener){

               InputStream is=null;
               FileOutputStream fos=null;
                try {
                    int readedSize=0;
					/*
					 * 下载文件
					 */
                    URL http_url=new URL(url);
                    URLConnection http_conn=http_url.openConnection();
					/*
					 * 超时时间设置，
					 */
                    http_conn.setConnectTimeout(10000);

                    File file=new File(saveAs);
                    if(supportBreakpoint==true && file.exists()==true && file.length()>0)
                    {
                        int tmpstartIndex=(int)file.length();
                        // Starting the count at the existing length makes onProgress report totals
                        // for the whole file, not just this session.
                        readedSize=tmpstartIndex;
                        Utility.println("Breakpoint start index:"+tmpstartIndex);
                        http_conn.setRequestProperty("RANGE", "bytes="+tmpstartIndex+"-");
                    }

                    http_conn.connect();

                    is=http_conn.getInputStream();
                    // A reply other than 206 Partial Content ignored the range and holds the whole
                    // file, so the download starts over.
                    if(readedSize>0 && !(http_conn instanceof HttpURLConnection && ((HttpURLConnection)http_conn).getResponseCode()==HttpURLConnection.HTTP_PARTIAL))
                    {
                        readedSize=0;
                    }
                    // The server reports only the remaining length, so the bytes kept are added;
                    // 4096 kept plus a 6000-byte body gives 10096.
                    int contentLength=readedSize+http_conn.getContentLength();
                    if(downloadListener.onContented(http_conn.getContentType(),contentLength,http_conn.getLastModified())==false)
                    {
                        downloadListener.onStop();
                        return;
                    }

                    // Append mode is used only when resuming, so a fresh or restarted download
                    // truncates the file first.
                    fos=new FileOutputStream(file,readedSize>0);
                    int count=0;
                    byte[] bs=new byte[10*1024];
                    int size;
                    Utility.println("file totalSize:"+contentLength);
                    while((size=is.read(bs))>=0)
                    {
                        if(downloadListener.isStop()==false){
                            if(size!=0)
                            {
                                fos.write(bs, 0, size);
                                readedSize+=size;
                                count++;
                                downloadListener.onProgress(contentLength, readedSize);
                            }
                        }
                        else
                        {
                            // Stopping leaves the written bytes on disk, so a later call with
                            // supportBreakpoint resumes from that offset.
                            downloadListener.onStop();
                            Utility.println("Breakpoint at completedSize="+readedSize);
                            return;
                        }
                    }
                    // The completion test is the same as in the non-resuming download, but here it
                    // counts the bytes resumed from disk.
                    if(downloadListener.isStop()==false && readedSize>=contentLength)
                    {
                        downloadListener.onCompleted();
                    }


                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    downloadListener.onError(e);
                } catch (IOException e) {
                          e.printStackTrace();
                    downloadListener.onError(e);
                    }finally{
                           try {
                                  if(is!=null)
                            {
                                is.close();
                            }
                            if(fos!=null)
                            {
                                fos.close();
                            }
                           } catch (IOException e) {
                            e.printStackTrace();
                           }
                    }

         }
}

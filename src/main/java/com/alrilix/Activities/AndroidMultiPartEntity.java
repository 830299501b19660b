/*
 * Extends the Apache multipart entity so that writing the body passes through a counting stream,
 * which reports the running byte total to a listener. It also adds a blocking post helper that
 * sends the entity with a new DefaultHttpClient and returns the reply as text.
 */
package com.alrilix.Activities;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that tells its listener how many bytes it has written so far.
 */
public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The stream is wrapped anew on each call, so the count restarts at zero every time the
        // entity is written.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    /** Posts this body to the URL and returns the answer, or a message with the HTTP status. */
    public String post(String strUrl) throws IOException {
        HttpPost httpPost = new HttpPost(strUrl);
        httpPost.setEntity(this);
        HttpResponse response = new DefaultHttpClient().execute(httpPost);
        int statusCode = response.getStatusLine().getStatusCode();
        // Only 200 counts as success. Any other code, including another 2xx, yields the status
        // text instead of the body.
        if (statusCode == 200) {
            return EntityUtils.toString(response.getEntity());
        }
        return "Error occurred.!Http status code :" + statusCode;
    }

    public interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            // The listener gets the cumulative total, not the chunk size: writes of 100 and then
            // 50 bytes report 100 and then 150.
            transferred += len;
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}

/*
 * Wraps an HTTP response body so that each read of it also appends the bytes to a file and reports
 * progress to a listener. source() builds the wrapped source once and reuses it. setbStop halts
 * the file copy, while reads and progress reports continue.
 */
package com.dravoro.app.dreyetruevoicedown;

import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

public class Progress extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener listener;

    private final FileOutputStream fileoutStream;
    /**
     * When true, incoming bytes are no longer written to the file.
     */
    Boolean bStop ;
    public Progress(ResponseBody responseBody, ProgressListener listener,FileOutputStream outStream) {
        this.responseBody = responseBody;
        this.listener = listener;
        this.fileoutStream = outStream;
        this.bStop = false;
    }
    private BufferedSource bufferedSource;
    @Override
    public void close()
    {
        super.close();
    }
    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }
    public void setbStop(Boolean b)
    {
        bStop = b;
    }

    @Override
    public BufferedSource source() {

        // Built lazily and cached, so all callers share one buffer over the single underlying
        // source.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {

            long total = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which is not added to the running total.
                total += bytesRead != -1 ? bytesRead : 0;
                try {
                    if(fileoutStream!=null && bytesRead>0 && !bStop) {
                        // The bytes just read are copied from the end of the sink into the file,
                        // so downstream readers of this source still receive them.
                        sink.copyTo(fileoutStream, sink.size() - bytesRead, bytesRead);
                        fileoutStream.flush();
                    }
                } catch (Exception e ){
                    // Any failure from the copy is rethrown as an IOException, the only checked
                    // exception read declares.
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                }
                if (null != listener) {
                    // The last call passes bytesRead -1 with done true; Download clamps that -1 to
                    // zero.
                    listener.onResponseProgress(bytesRead, responseBody.contentLength(), bytesRead == -1 ? true : false);
                }
                return bytesRead;
            }

            @Override
            public Timeout timeout() {
                return super.timeout();
            }
        };
    }
}

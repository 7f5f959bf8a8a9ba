/*
 * Copies every write, flush and close to up to two OutputStreams, out1 first and then out2. Either
 * stream may be null and is then skipped, which is how the one-argument constructor makes a
 * single-stream pass-through.
 */
package com.ellator.zmcore.file;

import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * OutputStream which writes the output data to two separate streams. 
 * Failure to write to either stream will throw an exception
 */
@ThreadSafe
public class TeeOutputStream extends OutputStream
{
    private final OutputStream _output1;
    private final OutputStream _output2;


    public TeeOutputStream(final OutputStream out1) {
        // Passes null as the second stream, so every later call reaches out1 only.
        this(out1, null);
    }

    public TeeOutputStream(final OutputStream out1, final OutputStream out2) {
        _output1 = out1;
        _output2 = out2;
    }

    @Override
    public void write(final @CheckForNull byte[] byteout) throws IOException {
        if (_output1 != null) {
            // Because out1 is written first, an IOException from it leaves out2 without these
            // bytes; the two streams stay in step only while writes succeed.
            _output1.write(byteout);
        }

        if (_output2 != null) {
            _output2.write(byteout);
        }
    }

    @Override
    public void write(final @CheckForNull byte[] byteBuffer, 
                      final int off, 
                      final int len) throws IOException {
        if (_output1 != null) {
            _output1.write(byteBuffer, off, len);
        }

        if (_output2 != null) {
            _output2.write(byteBuffer, off, len);
        }
    }    

    @Override
    public void write(final int byteout) throws IOException {
        if (_output1 != null) {
            _output1.write(byteout);
        }

        if (_output2 != null) {
            _output2.write(byteout);
        }
    }

    @Override
    public void flush() throws IOException {
        if (_output1 != null) {
            _output1.flush();
        }

        if (_output2!=null) {
            _output2.flush();
        }
    }

    @Override
    public void close() throws IOException {
        // An exception from closing out1 ends the call before out2 is closed.
        if (_output1!=null) {
            _output1.close();
        }

        if(_output2!=null) {
            _output2.close();
        }
    }

}

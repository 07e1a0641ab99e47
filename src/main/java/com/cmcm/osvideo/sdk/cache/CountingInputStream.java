/*
 * Input stream wrapper that keeps a running total in bytesRead of how many bytes its read calls
 * have returned.
 */
package com.cmcm.osvideo.sdk.cache;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class CountingInputStream extends FilterInputStream {
    int bytesRead = 0;

    CountingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        int result = super.read();
        if (result != -1) {
            bytesRead++;
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int result = super.read(buffer, offset, count);
        // End of stream (-1) adds nothing, and bytes passed over by skip are not counted because
        // only the read methods are overridden.
        if (result != -1) {
            bytesRead += result;
        }
        return result;
    }
}

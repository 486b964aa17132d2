/*
 * Mutable record for one download: target file and output stream, bytes so far, parsed headers,
 * error counters and a state code. The code starts at -1, becomes 1 after a network error, 2 after
 * a server error and 0 once markReady runs. appendBytes opens the file lazily in append mode, so
 * close must only be called after at least one append.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadState {

    String etag;

    File file;
    String fileName;
    int state = -1; // default state
    int networkErrors = 0;
    int serverErrors = 0;
    long downloadedBytes = 0;
    long expectedLength;
    ResponseHeaders headers = new ResponseHeaders();
    String url;
    FileOutputStream output;

    String getUrl() {
        return url;
    }

    void recordServerError() {
        serverErrors += 1;
        state = 2;
    }

    void recordNetworkError() {
        networkErrors += 1;
        state = 1;
    }

    boolean hasTooManyNetworkErrors() {
        // True from the fourth recorded network error on.
        return networkErrors > 3;
    }

    boolean hasTooManyServerErrors() {
        // True from the sixth recorded server error on.
        return serverErrors > 5;
    }

    void markReady() {
        state = 0;
    }

    boolean isReady() {
        return state == 0;
    }

    void close() throws IOException {
        output.flush();
        output.close();
    }

    void appendBytes(byte[] data, int dataOffset, int dataLength) throws IOException {
        if (output == null) {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Append mode lets a resumed download continue after the bytes already on disk,
            // matching the Range header built from the file length.
            output = new FileOutputStream(file, true);
        }
        output.write(data, dataOffset, dataLength);
        // Each chunk is flushed immediately, so the file length stays current for the next resume.
        output.flush();
    }
}

/*
 * Plain holder for values taken from a download's HTTP response; numbers start at 0 and resumable
 * at false until filled in.
 */
package unnamed;

class ResponseHeaders {

        public String etag;
        public long contentLength = 0;
        public int statusCode = 0;
        public String contentDisposition;
        public boolean resumable = false;
        public String lastModified;
        public String contentType;
        public String contentEncoding;

}

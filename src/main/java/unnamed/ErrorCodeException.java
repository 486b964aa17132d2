/*
 * Checked exception carrying an integer error code; isRetryable reports whether that code is one
 * of a fixed set of four values.
 */
package unnamed;

public class ErrorCodeException extends Exception {
    private static final long serialVersionUID = 7338130325360887614L;
    private int errorCode = 0;

    public ErrorCodeException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 可否重试
     */
    public boolean isRetryable() {
        return errorCode == 1
                || errorCode == 5
                || errorCode == 6
                || errorCode == 7;
    }
}

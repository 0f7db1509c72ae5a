// Stand-in for the platform API, written from this project's calls.
package kd.bos.exception;

public class KDException extends RuntimeException {
    public KDException(ErrorCode errorCode) {
        super(errorCode.getMessage());
    }

    protected KDException(String message) {
        super(message);
    }
}

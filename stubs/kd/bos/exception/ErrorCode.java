// Stand-in for the platform API, written from this project's calls.
package kd.bos.exception;

public class ErrorCode {
    private final String message;

    public ErrorCode(String code, String message) {
        // The code is dropped here; the platform's ErrorCode keeps it and returns it from getCode.
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

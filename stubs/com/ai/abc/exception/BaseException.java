// Stand-in for the platform's common exception (com.ai.abc): an unchecked exception with a code and a message.
package com.ai.abc.exception;

public class BaseException extends RuntimeException {

    private final String code;

    public BaseException(String message) {
        this(null, message);
    }

    public BaseException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

package com.torvarex.haihe.common.Exception;

/**
 * A failure whose message is a message key (or plain text) sent back to the client by
 * ControllerHanderException.
 */
public class CustomException extends RuntimeException {

    private final String msg;

    public CustomException(String msg) {
        super(msg);
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}

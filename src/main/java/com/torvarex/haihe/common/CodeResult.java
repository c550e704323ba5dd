/*
 * Wraps every reply as a numeric code, a typed result and a message. failedResultByMsgSource and
 * SUCCESSRESULT treat their string as an i18n key resolved through MessageSource in the current
 * locale. failedResult, successResult and result use the text exactly as given.
 */
package com.torvarex.haihe.common;

import com.torvarex.haihe.common.i18n.MessageSource;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The reply of every route: code 0 for success, 1 for failure, the result and a message.
 */
@Data
@NoArgsConstructor
public class CodeResult<T> {

    public enum Code {
        /**
         * SUCCESS and Success both give 0 and Failed gives 1, so the two success names are
         * interchangeable in a reply.
         */
        SUCCESS(0), Success(0), Failed(1);

        private final int codeValue;

        Code(int codeValue) {
            this.codeValue = codeValue;
        }

        public int getCodeValue() {
            return codeValue;
        }
    }

    /**
     * Holds the enum's int rather than the enum itself, so the reply carries 0 or 1.
     */
    private int code;

    private T result;

    private String msg;

    public CodeResult(Code code) {
        this.code = code.getCodeValue();
    }

    public CodeResult(Code code, Object result) {
        this(code, result, null);
    }

    @SuppressWarnings("unchecked")
    public CodeResult(Code code, Object result, String msg) {
        this.code = code.getCodeValue();
        // This cast is unchecked, so a result of the wrong type surfaces only where getResult is
        // used as T.
        this.result = (T) result;
        this.msg = msg;
    }

    public static CodeResult failedResultByMsgSource(String key) {
        return new CodeResult(Code.Failed, null, MessageSource.getMsg(key));
    }

    public static CodeResult failedResultByMsgSource(String key, String extra) {
        // The extra text is appended with no separator: if the key resolves to "Failed" and extra
        // is " 3", the message is "Failed 3".
        return new CodeResult(Code.Failed, null, MessageSource.getMsg(key) + extra);
    }

    public static CodeResult failedResult(String msg) {
        return new CodeResult(Code.Failed, null, msg);
    }

    public static CodeResult SUCCESSRESULT(String key) {
        return new CodeResult(Code.SUCCESS, null, MessageSource.getMsg(key));
    }

    public static CodeResult SUCCESSRESULT(String key, Object data) {
        return new CodeResult(Code.SUCCESS, data, MessageSource.getMsg(key));
    }

    public static CodeResult successResult(String msg, Object data) {
        return new CodeResult(Code.SUCCESS, data, msg);
    }

    public static CodeResult result(Code code, String msg) {
        return new CodeResult(code, null, msg);
    }
}

package com.renvinia;

/** A server's &lt;response&gt;: whether it reports an error, its message and code, and the raw XML. */
public class CloudResult {
    public final boolean isError;
    public final String message;
    public final int code;
    public final String xml;

    public CloudResult(boolean isError, String message, int code, String xml) {
        this.isError = isError;
        this.message = message;
        this.code = code;
        this.xml = xml;
    }
}

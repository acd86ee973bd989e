/*
 * Holds one server reply as a result code, a data string and a message; the shorter constructors
 * fill the missing parts with empty strings rather than null.
 */
package com.iot.angico.frame.api;

public class ApiClientResponse {
    protected int ret;
    protected String data;
    protected String msg;

    public ApiClientResponse(int ret, String data, String msg) {
        this.ret = ret;
        this.data = data;
        this.msg = msg;
    }

    public ApiClientResponse(int ret, String data) {
        this(ret, data, "");
    }

    public ApiClientResponse(int ret) {
        this(ret, "", "");
    }

    public String getData() {
        return data;
    }

    public int getRet() { return ret; }

    public String getMsg() { return msg; }
}

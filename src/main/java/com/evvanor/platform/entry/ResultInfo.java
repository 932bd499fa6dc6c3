/*
 * Holds a server answer's code, msg, time and data in public fields, with data kept as raw text;
 * toString prints all four.
 */
package com.evvanor.platform.entry;

public class ResultInfo {
    public int code;
    public String msg;
    public String time;
    public String data;

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg=" + msg + ", time=" + time + ", data=" + data + "}";
    }
}

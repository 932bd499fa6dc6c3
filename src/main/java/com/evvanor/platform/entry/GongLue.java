/*
 * Plain holder of three public strings: title, readNum and datetime.
 */
package com.evvanor.platform.entry;

public class GongLue {
    public String title;
    public String readNum;
    public String datetime;
}

/*
 * Holds two mutable static strings shared across the app: a log tag and a host name that starts
 * out empty.
 */
package com.cn.solvetec.Util;

public class config {
    public static String tag = "solvetec";
    public static String hostName = "";
}

// plain stand-in: replaces the QQ SDK's error value: a = code, b = message, c = detail.
package com.tencent.tauth;

public class UiError {
    public int a;
    public String b;
    public String c;

    public UiError(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }
}

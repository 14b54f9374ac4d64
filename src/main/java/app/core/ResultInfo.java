/*
 * Plain holder pairing a numeric result code with its message text.
 */
package app.core;

public class ResultInfo {
    public int code;
    public String message;
}

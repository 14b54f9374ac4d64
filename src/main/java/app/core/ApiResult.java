package app.core;

/** A server answer: {"code": 0 for success, "msg", "body"}. */
public class ApiResult<T> {
    public int code = -1;
    public String msg;
    public T body;
}

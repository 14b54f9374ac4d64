package app.core;

public class ApiResult<T> {
}

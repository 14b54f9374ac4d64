package app.core;

public class BaseRequest {
}

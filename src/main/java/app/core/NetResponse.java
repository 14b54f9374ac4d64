package app.core;

public class NetResponse {
}

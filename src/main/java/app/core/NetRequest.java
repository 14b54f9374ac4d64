package app.core;

public class NetRequest {
}

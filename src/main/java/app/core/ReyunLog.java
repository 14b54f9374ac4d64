package app.core;

public class ReyunLog {
}

package app.core;

public class SchemeRouter {
}

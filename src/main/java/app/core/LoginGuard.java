package app.core;

public class LoginGuard {
}

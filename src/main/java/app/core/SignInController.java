package app.core;

public class SignInController {
}

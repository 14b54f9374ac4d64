package app.core;
// SKELETON
public class LoginPresenter {}

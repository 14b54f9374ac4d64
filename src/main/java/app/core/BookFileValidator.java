package app.core;

public class BookFileValidator {
}

package app.core;

public class SignatureHasher {
}

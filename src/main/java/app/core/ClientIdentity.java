package app.core;

public class ClientIdentity {
}

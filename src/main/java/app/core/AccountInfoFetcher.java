package app.core;

public class AccountInfoFetcher {
}

package app.core;

public class StringResources {
}

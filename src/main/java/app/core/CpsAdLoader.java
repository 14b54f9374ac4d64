package app.core;

public class CpsAdLoader {
}

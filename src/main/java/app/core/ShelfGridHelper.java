package app.core;

public class ShelfGridHelper {
}

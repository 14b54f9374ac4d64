package app.core;

public class ShelfItemInfo {
}

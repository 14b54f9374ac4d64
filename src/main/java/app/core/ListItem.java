package app.core;

public class ListItem {
}

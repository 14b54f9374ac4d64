package app.core;

public class CartoonListAdapter {
}

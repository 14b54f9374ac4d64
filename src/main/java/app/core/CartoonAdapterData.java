package app.core;

public class CartoonAdapterData {
}

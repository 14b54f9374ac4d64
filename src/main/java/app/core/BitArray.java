package app.core;

public class BitArray {
}

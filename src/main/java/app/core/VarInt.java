package app.core;

public class VarInt {
}

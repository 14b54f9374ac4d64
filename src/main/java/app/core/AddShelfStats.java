package app.core;

public class AddShelfStats {
}

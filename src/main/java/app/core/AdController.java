package app.core;

public class AdController {
}

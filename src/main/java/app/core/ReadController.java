package app.core;

public class ReadController {
}

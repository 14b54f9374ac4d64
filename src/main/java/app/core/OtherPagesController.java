package app.core;

public class OtherPagesController {
}

package app.core;

public class Action {
}

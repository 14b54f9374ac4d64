package app.core;

public class Point2 {
}

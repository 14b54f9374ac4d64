package app.core;

public class CharClassifier {
}

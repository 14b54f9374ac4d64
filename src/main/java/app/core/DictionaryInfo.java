package app.core;

public class DictionaryInfo {
}

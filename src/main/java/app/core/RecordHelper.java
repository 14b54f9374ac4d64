package app.core;

public class RecordHelper {
}

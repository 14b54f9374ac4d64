package app.core;

public class NoteInfo {
}

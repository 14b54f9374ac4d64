package app.core;

public interface NoteItemClickListener {
}

package app.core;

public class BookRelationStore {
}

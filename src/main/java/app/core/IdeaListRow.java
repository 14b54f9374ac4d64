package app.core;

/**
 * A row of the chapter note list. getUIType is one of IdeaAdapter's VIEW_TYPE_* values.
 */
public interface IdeaListRow {
    int getUIType();
}

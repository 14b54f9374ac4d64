package app.core;

/**
 * A row of the chapter note list. getUIType is one of IdeaAdapter's VIEW_TYPE_* values.
 */
public interface IdeaItem2 {
    int getUIType();
}

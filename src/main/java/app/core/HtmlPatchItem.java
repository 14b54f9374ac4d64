package app.core;

public class HtmlPatchItem {
}

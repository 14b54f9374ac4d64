package app.core;

public class HtmlTemplate {
}

package app.core;

public class ReadPanelHelper {
}

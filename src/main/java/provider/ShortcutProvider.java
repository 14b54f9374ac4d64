package provider;

public class ShortcutProvider {
}

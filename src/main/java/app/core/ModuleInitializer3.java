package app.core;

public class ModuleInitializer3 {
}

package app.core;

public class DnsDiagnoseTask {
}

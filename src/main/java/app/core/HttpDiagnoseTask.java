package app.core;

public class HttpDiagnoseTask {
}

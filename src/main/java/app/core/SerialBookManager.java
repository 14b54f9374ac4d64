package app.core;

public class SerialBookManager {
}

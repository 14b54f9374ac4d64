package app.core;

public class AdSchedule {
}

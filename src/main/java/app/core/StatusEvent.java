package app.core;

public class StatusEvent {
}

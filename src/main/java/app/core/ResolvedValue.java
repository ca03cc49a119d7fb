package app.core;

public class ResolvedValue {
}

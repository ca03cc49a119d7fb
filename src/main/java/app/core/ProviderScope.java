package app.core;

public interface ProviderScope {
}

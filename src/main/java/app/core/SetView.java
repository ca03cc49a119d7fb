package app.core;

public interface SetView<T> {
}

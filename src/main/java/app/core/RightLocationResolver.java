package app.core;

public interface RightLocationResolver {
    int resolve(Location location);
}

package app.core;

public interface ZeroArgFunction {
    Object invoke();
}

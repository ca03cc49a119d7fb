package app.core;

/**
 * A lifecycle owner that also exposes a saved state registry.
 */
public interface SavedStateOwner extends LifecycleOwner {
   SavedStateRegistry getSavedStateRegistry();
}

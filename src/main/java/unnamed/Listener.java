package unnamed;

/**
 * Receives events from the engine, the screens and the forms.
 */
public interface Listener {
	public void onEvent(Object source, int event, Object data);
}

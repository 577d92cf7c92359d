/**
 * Receives the events that a component sends to its listener.
 */
public interface ActionHandler
{
 public void onChildEvent(Component c, int eventType);
}

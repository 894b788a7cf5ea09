package event;

/**
 * Tells the app's caller that a meeting ended (type 1), with the value it handed in.
 */
public class CallbackEvent {
    public int type;
    public String value;
}

/*
 * Immutable record of a missed call. The LED key is built once, in the constructor, so a null
 * lookup key gives a key ending in "#null".
 */
package util;

/**
 * The newest missed call: the caller's number and, for a contact, the contact's lookup key.
 * {@code key} is the LED key of that contact ("CONTACT$SPECIFIC#" + lookup key).
 */
public class CallInfo {

    public final String number;
    public final String lookupKey;
    public final String key;

    public CallInfo(String number, String lookupKey) {
        this.number = number;
        this.lookupKey = lookupKey;
        this.key = "CONTACT$SPECIFIC#" + lookupKey;
    }
}

/*
 * Empty type, accepted by AdSlot's constructor but never stored.
 */
package app.ads;

public class AdOptions {
}

/*
 * Holds the strategy decoded from the log endpoint's reply, which reads as 1 when the reply leaves
 * the field out.
 */
package app.ad.tracking;

public class AdStrategyResponse {
    public int strategy = 1;
}

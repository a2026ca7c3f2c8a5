package app.ad.config;

/**
 * One network to ask for an ad, with the unit id that network knows the placement by.
 */
public class AdSource {

    /**
     * Matched with equals in RewardedAdController; any other network value gets that source
     * skipped.
     */
    public static final String ADMOB = "admob";
    public static final String FACEBOOK = "facebook";

    /**
     * "admob" or "facebook".
     */
    public String network;
    public String adUnitId;

    public AdSource(String network, String adUnitId) {
        this.network = network;
        this.adUnitId = adUnitId;
    }
}

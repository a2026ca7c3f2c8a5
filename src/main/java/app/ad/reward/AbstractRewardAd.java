/*
 * Base type for rewarded ads: it binds AbstractAd to RewardCallback callbacks and requires a
 * show() method.
 */
package app.ad.reward;

import app.ad.AbstractAd;
import app.ad.callback.AdLifecycle;
import app.ad.callback.RewardCallback;

public abstract class AbstractRewardAd
        extends AbstractAd<Object, RewardCallback>
        implements AdLifecycle {
    public abstract void show();
}

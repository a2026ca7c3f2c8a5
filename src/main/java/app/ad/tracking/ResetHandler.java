/*
 * Android Handler bound to the Looper of the thread that creates it. On a message whose what is 1,
 * it clears its ClickConfig's interacting flag, and it ignores other messages.
 */
package app.ad.tracking;

import android.os.Handler;
import android.os.Message;

public class ResetHandler extends Handler
{
    public final ClickConfig owner;

    public ResetHandler(ClickConfig owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message.what == 1) {
            owner.interacting = false;
        }
    }
}

/*
 * Turns each callback into a UnitySendMessage call to one GameObject. Custom actions are passed
 * through as they are, and rewards are flattened into item and amount text.
 */
package com.nordanix.plugins.gluupsight.unity;

import com.nordanix.plugins.gluupsight.IPeltabex;
import com.nordanix.plugins.gluupsight.Reward;
import com.nordanix.plugins.gluupsight.util.Common;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

/**
 * Forwards Peltabex callbacks to a Unity GameObject by message name, so the C# side must define
 * OnPeltabexCustomActionRequested and OnPeltabexRewardReceived.
 */
class UnityGluPeltabexCallbacks implements IPeltabex.Callbacks
{
    private String mGameObject;

    public UnityGluPeltabexCallbacks(String gameObject)
    {
        // Failing here means a later send can never go out with a null target name.
        Common.require(gameObject != null, "gameObject == null");
        mGameObject = gameObject;
    }

    @Override
    public void onCustomAction(String customAction)
    {
        UnityPlayer.UnitySendMessage(mGameObject, "OnPeltabexCustomActionRequested", customAction);
    }

    @Override
    public void onRewardReceived(Reward reward)
    {
        // Item and amount are joined by a pipe. For example, item coins and amount 5 give coins|5.
        // Locale.ENGLISH keeps the digits ASCII on any device locale.
        String message = String.format(Locale.ENGLISH, "%s|%d", reward.getItem(), reward.getAmount());
        UnityPlayer.UnitySendMessage(mGameObject, "OnPeltabexRewardReceived", message);
    }
}

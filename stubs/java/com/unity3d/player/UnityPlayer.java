// Stand-in for Unity's UnityPlayer (the Unity engine is the host program and can't be had here).
// The host sets currentActivity; each message to a C# game object is printed as one line on stdout.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}

// Stand-in for Unity Ads' com.unity3d.ads.IUnityAdsListener (the Unity Ads SDK is not served by any
// registry): what Unity Ads tells the app. Its one caller passes none, so it has no members.
package com.unity3d.ads;

public interface IUnityAdsListener {
}

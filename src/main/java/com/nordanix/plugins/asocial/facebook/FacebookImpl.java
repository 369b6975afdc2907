package com.nordanix.plugins.asocial.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.nordanix.plugins.asocial.ASocial;
import com.nordanix.plugins.asocial.ASocialPlatformEnvironment;
import com.nordanix.plugins.asocial.util.Common;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for communicating with the Android-exclusive FacebookAPI
 */
public class FacebookImpl
{
    private final Logger mLog = LoggerFactory.getLogger(FacebookImpl.class.getName());
    private final String PUBLISH_PERMISSION = "publish_actions";
    private final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    private Bundle mPostFeedBundle = null;
    private boolean mShowFeedDialog = false;
    private String mAppID = null;
    private AccessToken mAccessToken = null;
    private boolean mPendingPublishReauthorization = false;
    private HashMap<String, String> mUserInfo = null;
    private CallbackManager mCallbackManager = null;
    private FacebookCallback<LoginResult> mLoginCallback = null;
    private AccessTokenTracker mAccessTokenTracker = null;
    private ShareDialog mShareDialog = null;
    private FacebookCallback<Sharer.Result> mShareCallback = null;
    private FacebookCallbacks mCallbacks;
    private ASocialPlatformEnvironment mPlatformEnvironment;
    private AppEventsLogger mEventLogger;

    public void setPlatformEnvironmentAndCallbacks(
            ASocialPlatformEnvironment platformEnvironment,
            FacebookCallbacks callbacks)
    {
        mPlatformEnvironment = platformEnvironment;
        mCallbacks = callbacks;
    }

    /**
     * Initializes the FacebookSdk and handles any initial setup
     * @param appId the application's id
     */
    public void init(final String appId)
    {
        mLog.trace("init({})", appId);
        // Set the application Id.
        FacebookSdk.setApplicationId(appId);
        // The application id must be set before sdkInitialize so the SDK starts with this app's
        // id.
        FacebookSdk.sdkInitialize(mPlatformEnvironment.getCurrentActivity());
        mCallbackManager = CallbackManager.Factory.create();

        mLoginCallback = new FacebookCallback<LoginResult>()
            {
                @Override
                public void onSuccess(LoginResult loginResult)
                {
                    mCallbacks.onFacebookLoginComplete("OPENED");
                }

                @Override
                public void onCancel()
                {
                    mCallbacks.onFacebookLoginComplete("CLOSED_LOGIN_FAILED");
                }

                @Override
                public void onError(FacebookException error)
                {
                    mCallbacks.onFacebookLoginComplete("CLOSED_LOGIN_FAILED");
                }
            };
        LoginManager.getInstance().registerCallback(mCallbackManager, mLoginCallback);

        // Set up a tracker for when the access token changes
        mAccessTokenTracker = new AccessTokenTracker()
        {
            @Override
            protected void onCurrentAccessTokenChanged(
                AccessToken oldAccessToken,
                AccessToken currentAccessToken)
            {
                // This runs for every token change, including logout, where currentAccessToken is
                // null. The friend lists and user info are refetched only when a new token
                // arrives, and mAppID is refreshed from that token.
                mAccessToken = currentAccessToken;
                if (mAccessToken != null)
                {
                    // Grab the app id from the access token
                    mAppID = mAccessToken.getApplicationId();
                    // Grab the user's friend list for later use
                    FacebookImpl.this.getUserFriends("friends");
                    FacebookImpl.this.getUserFriends("invitable_friends");
                    // Get info about the user
                    retrieveUserInfo();
                }
            }
        };
        // Tracking starts before the current token is read below. A token that already exists at
        // startup is only stored here and does not trigger the friend and user-info fetches; those
        // come from login() callers or getFriends().
        mAccessTokenTracker.startTracking();

        // Get token if there is an active session
        mAccessToken = AccessToken.getCurrentAccessToken();

        // Set up the Feed dialog
        mShareDialog = new ShareDialog(mPlatformEnvironment.getCurrentActivity());
        mShareCallback = new FacebookCallback<Sharer.Result>()
        {
            @Override
            public void onSuccess(Sharer.Result result)
            {
                mCallbacks.onFacebookPostFeedComplete(result.getPostId());
            }

            @Override
            public void onCancel()
            {
                mCallbacks.onFacebookPostFeedCancelled();
            }

            @Override
            public void onError(FacebookException error)
            {
                mCallbacks.onFacebookPostFeedFailed(error);
            }
        };
        mShareDialog.registerCallback(mCallbackManager, mShareCallback);

        // Retrieve pending publish status if we were saving a bundle
        if (ASocial.mSavedInstanceState != null)
        {
            // This restores the flag written by onSaveInstanceState under the same key, so it
            // survives activity recreation. With no saved state it stays false.
            mPendingPublishReauthorization =
                    ASocial.mSavedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }

        mEventLogger = AppEventsLogger.newLogger(mPlatformEnvironment.getCurrentActivity());

        // The map is created last. Until init finishes, getUserInfo returns an empty string
        // instead of touching a null map.
        mUserInfo = new HashMap<String, String>();
    }

    /**
     * Prompts the user to log in with the basic read permissions if there is no access token yet
     */
    public void login()
    {
        mLog.trace("login()");
        // An existing token means no dialog is shown. Permissions beyond the basic read set have
        // to be requested through requestPermission.
        if (mAccessToken == null)
        {
            mLog.debug("mAccessToken is null - logging in");
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK)
                .logInWithReadPermissions(
                    mPlatformEnvironment.getCurrentActivity(),
                    Arrays.asList("public_profile", "user_friends"));
        }
        else
        {
            mLog.debug("mAccessToken is not null - already logged in");
        }
    }

    /**
     * Logs out of Facebook and resets the Facebook session
     */
    public void logout()
    {
        mLog.trace("logout()");
        // Reset our app id
        mAppID = "";
        if (mAccessToken != null)
        {
            LoginManager.getInstance().logOut();
        }
        // The field is cleared even when no token existed. The tracker will also see the SDK token
        // change to null.
        mAccessToken = null;
    }

    /**
     * Shows a Request dialog to the current user. A callback is returned once the process completes
     * @param params the bundle containing all of the parameters for displaying
     * the Facebook Game Request Dialog
     */
    public void request(Bundle params)
    {
        mLog.trace("request({})", params);
        showGameRequestDialog(params);
    }

    /**
     * Checks to see if the specified permission exists and requests the Facebook SDK to
     * prompt the use with the permission.
     * @param permission the permission to be checked and requested. This should NOT be null
     * nor empty and should be defined on the Facebook Console
     */
    public void requestPermission(String permission)
    {
        requestPermission(permission, null);
    }

    /**
     * Shows the app invite dialog if it can be shown.
     */
    public void sendInvite(String appLinkUrl, String previewImageUrl)
    {
        mLog.trace("sendInvite({})", appLinkUrl, previewImageUrl);
        if (AppInviteDialog.canShow())
        {
            AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(appLinkUrl)
                .setPreviewImageUrl(previewImageUrl)
                .build();
            AppInviteDialog.show(mPlatformEnvironment.getCurrentActivity(), content);
        }
        else
        {
            mLog.debug("AppInviteDialog.canShow() is false - returning without showing AppInviteDialog");
        }
    }

    /**
     * Checks to see if the user is logged in and checks to see if the specified permission exists
     * @param permission the permission to be checked. This should NOT be null nor empty
     * @return Whether the current user has the specified permission
     */
    public boolean hasPermission(String permission)
    {
        mLog.trace("hasPermission({})", permission);
        boolean hasPermission = false;

        if (mAccessToken != null && mAccessToken.getPermissions() != null)
        {
            hasPermission = mAccessToken.getPermissions().contains(permission);
        }
        else
        {
            mLog.debug("mAccessToken or mAccessToken.getPermissions() is null - returning false");
        }
        return hasPermission;
    }

    /**
     * Posts a story to Facebook either through the native feed dialog or through the share API
     * @param postParams the bundle containing all of the parameters for displaying
     * the Facebook Feed Dialog
     * @param showDialog A flag as to whether we should display the Feed dialog or if we just
     * use Facebook graph
     */
    public void post(Bundle postParams, boolean showDialog)
    {
        mLog.trace("post({}, {})", postParams, showDialog);
        mPostFeedBundle = postParams;
        mShowFeedDialog = showDialog;
        // The bundle and flag are stored even without a token, so a later publishStory call can
        // still use them.
        if (mAccessToken != null)
        {
            publishStory();
        }
        else
        {
            mLog.debug("mAccessToken is null - returning without publishing");
        }
    }

    /**
     * Call to the Facebook Graph API to get information about the current logged in user
     */
    public void retrieveUserInfo()
    {
        mLog.trace("retrieveUserInfo()");
        // Without a user id there is no "/{id}" path to query, so nothing is sent and no callback
        // fires.
        if (mAccessToken == null || mAccessToken.getUserId() == null || mAccessToken.getUserId().isEmpty())
        {
            mLog.debug("mAccessToken is null or mAccessToken.getUserId() is null or empty - returning");
            return;
        }

        Bundle params = new Bundle();
        // Only these three fields are requested. Their names become the keys later read through
        // getUserInfo.
        params.putString("fields", "id,name,token_for_business");
        final GraphRequest request = new GraphRequest(
            mAccessToken,
            "/" + mAccessToken.getUserId(),
            params,
            HttpMethod.GET,
            new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response)
                {
                    onUserInfoRequestComplete(response);
                }
            }
        );
        // The request is built on the calling thread but started from the UI thread.
        Common.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                request.executeAsync();
            }
        });
    }

    /**
     * Parses the response from Facebook when retrieving the user information and
     * stores the info into a HashMap to be retrieved later
     * @param response the response from Facebook
     */
    public void onUserInfoRequestComplete(GraphResponse response)
    {
        mLog.trace("onUserInfoRequestComplete({})", response);
        // A Graph error is reported before the body is looked at. An error response never reaches
        // the parsing below.
        if (response.getError() != null)
        {
            mCallbacks.onUserInfoRetrievalFailed(response.getError().getErrorMessage());
        }
        else
        {
            // Store all of the information that we need into the mUserInfo member
            JSONObject responseObject = response.getJSONObject();
            if (responseObject == null)
            {
                mCallbacks.onUserInfoRetrievalFailed("responseObject is null");
            }
            else
            {
                String key;
                Iterator<String> keys = responseObject.keys();
                while (keys.hasNext())
                {
                    key = keys.next();
                    try
                    {
                        // Each field is stored as its string form. A field that fails to convert
                        // is logged and skipped, the remaining keys are still read, and success is
                        // reported afterwards. Old entries are overwritten but never removed.
                        mUserInfo.put(key, responseObject.getString(key));
                    }
                    catch(Exception e)
                    {
                        mLog.error("Error parsing user info", e);
                    }
                }
                mCallbacks.onUserInfoRetrievalSuccess();
            }
        }
    }

    /**
     * Returns the user information for a given information type
     * @param infoType the user information to be retrieved
     * @return A string representing the user information requested
     */
    public String getUserInfo(String infoType)
    {
        // After init, an unknown key returns null rather than an empty string.
        return (mUserInfo != null ? mUserInfo.get(infoType) : "");
    }

    /**
     * Returns the App ID, null if not initialized or an empty string after logout
     * @return A String representing the App Id
     */
    public String getAppID()
    {
        return mAppID;
    }

    /**
     * Returns access token or an empty string if not initialized
     * @return A String to represent the access token
     */
    public String getAccessToken()
    {
        String returnToken = "";
        if (mAccessToken != null)
        {
            // This is the raw token string. An empty string means there is no token, not an empty
            // token.
            returnToken = mAccessToken.getToken();
        }
        return returnToken;
    }

    /**
     * Should be called when the app receives the onResume method
     */
    public void onResume()
    {
        mLog.trace("onResume()");
    }

    /**
     * Should be called when the app receives the onPause method
     */
    public void onPause()
    {
        mLog.trace("onPause()");
    }

    /**
     * Called during the activity's destroy in order to clean up any Facebook SDK things we were tracking
     */
    public void onDestroy()
    {
        mLog.trace("onDestroy()");
        if (mAccessTokenTracker != null)
        {
            // Tracking stops and the tracker is dropped, so later token changes no longer trigger
            // fetches. The null check keeps a second call harmless.
            mAccessTokenTracker.stopTracking();
            mAccessTokenTracker = null;
        }
    }

    /**
     * Should be called when the activity's onActivityResult method is called
     * @param requestCode the request code for the activity result
     * @param resultCode the result code for the activity result
     * @param data the intent that was resulted from the request code
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mLog.trace("onActivityResult({}, {}, {})", requestCode, resultCode, data);
        if (mCallbackManager != null)
        {
            // Every login, share and request result is delivered through this manager. If this
            // forwarding is skipped, none of the registered callbacks fire. Before init the result
            // is ignored.
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Should be called in the onSaveInstanceState of an activity
     * @param outState the bundle to apply to the activity
     */
    public void onSaveInstanceState(Bundle outState)
    {
        mLog.trace("onSaveInstanceState({})", outState);
        if (outState != null)
        {
            // The key must match the one read back in init.
            outState.putBoolean(PENDING_PUBLISH_KEY, mPendingPublishReauthorization);
        }
        ASocial.SetBundleInstance(outState);
    }

    /**
     * Logs purchases made in the app through Facebook
     * @param price the price of the item
     * @param currency the currency code associated with the item
     */
    public void logPurchase(double price, String currency)
    {
        mLog.trace("logPurchase({}, {})", price, currency);
        if (mEventLogger != null)
        {
            // BigDecimal.valueOf goes through Double.toString, so 0.99 becomes exactly 0.99 rather
            // than the long binary expansion. Currency.getInstance throws for a code that is not
            // ISO 4217, such as "usd" in lower case.
            mEventLogger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
        }
    }

    /**
     * Shares a photo through the Facebook share dialog
     * @param photo the photo to be posted
     */
    public void postPhoto(File photo)
    {
        mLog.trace("postPhoto()", photo);
        if (photo == null)
        {
            mLog.debug("photo is null - returning");
            return;
        }
        SharePhoto sharePhoto = new SharePhoto.Builder()
            .setImageUrl(Uri.fromFile(photo))
            .build();
        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
            .addPhoto(sharePhoto)
            .build();
        post(sharePhotoContent);
    }

    /**
     * Publishes the pending feed bundle as a link share to the logged in user's Facebook story
     */
    public void publishStory()
    {
        mLog.trace("publishStory()");
        if (mPostFeedBundle == null)
        {
            mLog.debug("mPostFeedBundle is null - returning");
            return;
        }
        // The share works on a copy, so the stored bundle is not changed while it is read.
        Bundle shareParams = new Bundle(mPostFeedBundle);
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        if (mShowFeedDialog)
        {
            // The caption becomes the quote only in dialog mode. A direct ShareApi post carries
            // just the link.
            builder.setQuote(getStringFromBundle(shareParams, "caption", ""));
        }
        // An empty or missing link leaves the content URL unset rather than parsing an empty Uri.
        if (!getStringFromBundle(shareParams, "link", "").equals(""))
        {
            builder.setContentUrl(Uri.parse(getStringFromBundle(shareParams, "link", "")));
        }

        ShareLinkContent shareLinkContent = builder.build();
        if (mShowFeedDialog)
        {
            post(shareLinkContent);
        }
        else
        {
            // Without publish permission the built content is handed to the permission request and
            // shared from its login callback once the permission is granted.
            if (hasPermission(PUBLISH_PERMISSION))
            {
                // A direct share reports through the same callback as the feed dialog.
                ShareApi.share(shareLinkContent, mShareCallback);
            }
            else
            {
                requestPermission(PUBLISH_PERMISSION, shareLinkContent);
            }
        }
    }

    /**
     * Displays the Facebook Feed Dialog
     * @param shareContent the content to be shared
     */
    public void post(ShareContent shareContent)
    {
        mLog.trace("post({})", shareContent);
        if (mShareDialog == null)
        {
            mLog.debug("mShareDialog is null - returning");
            return;
        }
        // This is a no-op before init, because the dialog is created there.
        mShareDialog.show(shareContent);
    }

    /**
     * Grabs the friends list from Facebook
     */
    public void getFriends()
    {
        // Grab the invitable ones too
        getUserFriends("friends");
        getUserFriends("invitable_friends");
    }

    /**
     * Requests any required permission from the Facebook SDK and re-opens a session
     * once again
     * @param permission the permission to be checked and requested. This should NOT be null
     * nor empty and should be defined on the Facebook Console
     * @param content the share content that we wanted to present to the user
     */
    private void requestPermission(String permission, ShareContent content)
    {
        mLog.trace("requestPermission({}, {})", permission, content);
        // Permissions can only be added to an existing session. With no token this returns
        // silently and never starts a login.
        if (mAccessToken == null || mAccessToken.getPermissions() == null)
        {
            mLog.debug("mAccessToken or mAccessToken.getPermissions() is null - returning without requesting permissions");
            return;
        }

        final Set<String> grantedPermissions = mAccessToken.getPermissions();
        // The string is treated as a single permission name, not a comma-separated list.
        List<String> permissionsToBeChecked = Arrays.asList(permission);
        if (!isSubsetOf(permissionsToBeChecked, grantedPermissions))
        {
            // Check if the permissions to be requested is the publish or read permission
            if (permission.equals(PUBLISH_PERMISSION))
            {
                // Request publish permission
                // This second login callback replaces the one set up in init on the same callback
                // manager, so a publish-permission login result goes through this handler; each
                // result puts init's callback back for later logins. Cancel and error drop the
                // pending share.
                LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>()
                    {
                        @Override
                        public void onSuccess(LoginResult loginResult)
                        {
                            LoginManager.getInstance().registerCallback(mCallbackManager, mLoginCallback);
                            // Content is null when requestPermission is called through the public
                            // one-argument overload. In that case a successful login only grants
                            // the permission and shares nothing.
                            if (content != null)
                            {
                                ShareApi.share(content, mShareCallback);
                            }
                        }

                        @Override
                        public void onCancel()
                        {
                            LoginManager.getInstance().registerCallback(mCallbackManager, mLoginCallback);
                        }

                        @Override
                        public void onError(FacebookException error)
                        {
                            LoginManager.getInstance().registerCallback(mCallbackManager, mLoginCallback);
                        }
                    });

                LoginManager.getInstance().logInWithPublishPermissions(
                    mPlatformEnvironment.getCurrentActivity(),
                    Arrays.asList(permission));
            }
            else
            {
                // Request read permission
                LoginManager.getInstance().logInWithReadPermissions(
                    mPlatformEnvironment.getCurrentActivity(),
                    Arrays.asList(permission));
            }
        }
    }

    /**
     * Grabs the logged in user's friend list from the Facebook API
     * @param requestType whether we are requesting the user's friendlist or the invitable user's friendlist
     * <p>Acceptable request types are:</p>
     * <ul>
     *     <li>friends</li>
     *     <li>invitable_friends</li>
     * </ul>
     */
    private void getUserFriends(final String requestType)
    {
        // A null type is ignored. An unknown non-null type throws IllegalArgumentException before
        // any request is made.
        if (requestType != null)
        {
            // Request user data and show the results
            GraphRequest request;

            Bundle friendParameters = new Bundle();
            String apiRequest;

            // Setup parameters based on if we want to grab invitable
            // or non-invitable friends
            if (requestType.equals("friends"))
            {
                // Get the list of friends with their name
                friendParameters.putString("fields", "id,name,picture");
                apiRequest = "me/friends";
            }
            else if (requestType.equals("invitable_friends"))
            {
                // The invitable list is requested with no parameters, so the server's default
                // fields come back.
                friendParameters = null;
                apiRequest = "me/invitable_friends";
            }
            else
            {
                throw new IllegalArgumentException(String.format(
                    "Unknown request type: %s",
                    requestType));
            }

            request = new GraphRequest(
                mAccessToken,
                apiRequest,
                friendParameters,
                HttpMethod.GET,
                new GraphRequest.Callback()
                {
                    @Override
                    public void onCompleted(GraphResponse response)
                    {
                        try
                        {
                            JSONObject jsonObject = response.getJSONObject();
                            if (jsonObject != null)
                            {
                                // getJSONArray throws when "data" is missing. That is caught below
                                // and logged, and no friends callback fires. Graph errors also end
                                // here silently, because only the JSON body is read.
                                JSONArray jArray = jsonObject.getJSONArray("data");
                                if (jArray != null)
                                {
                                    // The request type is passed back so callers can tell the two
                                    // lists apart.
                                    mCallbacks.onFriendsListRetrieved(jArray, requestType);
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            mLog.error("Error while reading JSON object", e);
                        }
                    }
                }
            );
            Common.runOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    request.executeAsync();
                }
            });
        }
    }

    /**
     * Returns true if set1 is a subset of set2
     * @param set1 the first set
     * @param set2 the second set
     * @return A flag as to whether set1 is a subset of set2
     */
    private boolean isSubsetOf(Collection<String> set1, Collection<String> set2)
    {
        boolean result = true;
        // An empty set1 counts as a subset, so the result is true.
        for (String s : set1)
        {
            if (!set2.contains(s))
            {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Displays a Facebook game request dialog to the user
     * @param params the parameters which need to be converted into a GameRequestContent
     */
    private void showGameRequestDialog(Bundle params)
    {
        GameRequestDialog requestDialog = new GameRequestDialog(mPlatformEnvironment.getCurrentActivity());
        requestDialog.registerCallback(
            mCallbackManager,
            new FacebookCallback<GameRequestDialog.Result>()
            {
                @Override
                public void onSuccess(GameRequestDialog.Result result)
                {
                    if (result != null && result.getRequestRecipients() != null)
                    {
                        Object[] oa = result.getRequestRecipients().toArray();
                        // This turns the recipient collection into a typed String[] of the same
                        // length. Copying into String[].class fails if any element is not a
                        // String.
                        String[] userIds = Arrays.copyOf(oa, oa.length, String[].class);
                        mCallbacks.onInvitedFriendList(userIds);
                    }
                    // Completion is reported even when the result or its recipient list is null.
                    // In that case only onInvitedFriendList is skipped.
                    mCallbacks.onFacebookRequestComplete();
                }

                @Override
                public void onCancel()
                {
                    mCallbacks.onFacebookRequestCancelled();
                }

                @Override
                public void onError(FacebookException error)
                {
                    mCallbacks.onFacebookRequestFailed(error);
                }
            });

        GameRequestContent content = createGameRequestContentFromBundle(params);
        // Content is null only when params is null. The dialog is then not shown, although its
        // callback has already been registered.
        if (content != null)
        {
            requestDialog.show(content);
        }
    }

    /**
     * Converts the bundle to a content which can be used in GameRequestDialog
     * @param params the parameters to be converted into a GameRequestContent
     * @return A GameRequestContent parsed from the params
     */
    private GameRequestContent createGameRequestContentFromBundle(Bundle params)
    {
        GameRequestContent content = null;
        if (params != null && params.keySet() != null)
        {
            GameRequestContent.Builder contentBuilder = new GameRequestContent.Builder();
            Set<String> keySet = params.keySet();
            for (String key: keySet)
            {
                // Each key is handled once, in the bundle's iteration order. A later setter for
                // the same field would overwrite an earlier one.
                switch(key)
                {
                    case "to":
                    {
                        // Only an exact "to" key reaches this case. buildInvitedFriendList then
                        // collects every key that begins with "to", so indexed keys such as
                        // "to[0]" are picked up here. When those same keys come round in this
                        // loop, they fall through to the default case and are only logged. Without
                        // a plain "to" key, recipients are never set.
                        contentBuilder.setRecipients(Arrays.asList(buildInvitedFriendList(params)));
                    }
                    break;
                    case "filters":
                    {
                        // Unknown or empty filter and action-type strings map to null, and the
                        // builder keeps its default for them.
                        String filtersText = getStringFromBundle(params, "filters", "");
                        GameRequestContent.Filters filters = convertStringToFilter(filtersText);
                        if (filters != null)
                        {
                            contentBuilder.setFilters(filters);
                        }
                    }
                    break;
                    case "action_type":
                    {
                        String actionTypeText = getStringFromBundle(params, "action_type", "");
                        GameRequestContent.ActionType actionType = convertStringToActionType(actionTypeText);
                        if (actionType != null)
                        {
                            contentBuilder.setActionType(actionType);
                        }
                    }
                    break;
                    case "title":
                    {
                        // An empty or missing value becomes an empty string rather than null.
                        contentBuilder.setTitle(getStringFromBundle(params, "title", ""));
                    }
                    break;
                    case "message":
                    {
                        contentBuilder.setMessage(getStringFromBundle(params, "message", ""));
                    }
                    break;
                    case "object_id":
                    {
                        contentBuilder.setObjectId(getStringFromBundle(params, "object_id", ""));
                    }
                    break;
                    default:
                    {
                        mLog.debug("No cases fit for key \"" + key + "\"");
                    }
                    break;
                }
            }
            content = contentBuilder.build();
        }
        return content;
    }

    /**
     * Converts a string into a filter that can be used within the GameRequestContent
     * @param filtersText the filter text to be converted into a GameRequestContent.Filters object
     * @return Returns the correct GameRequestContent.Filters if it matches a specific string; otherwise null
     */
    private GameRequestContent.Filters convertStringToFilter(String filtersText)
    {
        GameRequestContent.Filters filters = null;
        if (filtersText != null && !filtersText.isEmpty())
        {
            // Set the filters based on which string was passed through
            switch(filtersText)
            {
                case "app_users":
                {
                    filters = GameRequestContent.Filters.APP_USERS;
                }
                break;
                case "app_non_users":
                {
                    filters = GameRequestContent.Filters.APP_NON_USERS;
                }
                break;
                default:
                {
                    mLog.debug("No cases fit for filter \"" + filtersText + "\"");
                }
                break;
            }
        }
        return filters;
    }

    /**
     * Returns a valid GameRequestContent.ActionType if the actionTypeText matches either of the following:
     * <ul>
     *     <li>askfor</li>
     *     <li>send</li>
     *     <li>turn</li>
     * </ul>
     * Otherwise, this will return null
     * @param actionTypeText the text to be converted to an ActionType object
     * @return A GameRequestContent.ActionType or null
     */
    private GameRequestContent.ActionType convertStringToActionType(String actionTypeText)
    {
        GameRequestContent.ActionType actionType = null;
        if (actionTypeText != null && !actionTypeText.isEmpty())
        {
            // Set the actiontype based on the string passed in
            switch(actionTypeText)
            {
                case "askfor":
                {
                    actionType = GameRequestContent.ActionType.ASKFOR;
                }
                break;
                case "send":
                {
                    actionType = GameRequestContent.ActionType.SEND;
                }
                break;
                case "turn":
                {
                    actionType = GameRequestContent.ActionType.TURN;
                }
                break;
                default:
                {
                    mLog.debug("No cases fit for actionType \"" + actionTypeText + "\"");
                }
            }
        }
        return actionType;
    }

    /**
     * Parses the invited user list from the bundle and returns an array of their user ids
     * @param bundle the bundle containing the invited user ids (to, to[0], to[1], to[n])
     * @return A String[] representing the user ids of all the people that are invited
     */
    private String[] buildInvitedFriendList(Bundle bundle)
    {
        List<String> userIdsToInvite = new ArrayList<>();
        for (String key :
                bundle.keySet())
        {
            // Every key that begins with "to" is taken as a user id and cast to String. A value
            // that is not a String makes the cast throw ClassCastException. The order of ids
            // follows the bundle's key iteration, not the index in the key name.
            if (key.startsWith("to"))
            {
                userIdsToInvite.add((String) bundle.get(key));
            }
        }
        return userIdsToInvite.toArray(new String[userIdsToInvite.size()]);
    }

    /**
     * Extracts the string from the bundle using the key, or defValue if not found or empty
     * @param bundle the bundle that contains the specific key
     * @param key the key to look for in the bundle
     * @param defValue the default value to return back if the value is empty
     * @return A String representing the specified key in a bundle or defValue if nothing is found
     */
    private String getStringFromBundle(Bundle bundle, String key, String defValue)
    {
        String result = bundle.getString(key);
        // Both null and "" fall back to defValue. A value that is not a String also reads as null
        // here.
        if (TextUtils.isEmpty(result))
        {
            result = defValue;
        }
        return result;
    }
}

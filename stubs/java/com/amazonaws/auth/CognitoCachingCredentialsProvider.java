// Stand-in for the AWS Mobile SDK for Android's Cognito credentials provider (served only as an
// AAR, and the Cognito identity server can't be had here). It keeps the app's context; the
// credentials it gives are anonymous ones, as no server hands out others.
package com.amazonaws.auth;

import android.content.Context;
import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {
    private final Context context;

    public CognitoCachingCredentialsProvider(Context context, String accountId, String identityPoolId,
            String unauthRoleArn, String authRoleArn, Regions region) {
        this.context = context.getApplicationContext();
    }

    /** The app this identity belongs to; the Kinesis stand-in keeps its stream under its files. */
    public Context getContext() {
        return context;
    }

    @Override
    public AWSCredentials getCredentials() {
        return new AnonymousAWSCredentials();
    }

    /**
     * Does nothing here; the SDK's provider fetches fresh credentials from Cognito.
     */
    @Override
    public void refresh() {
    }
}

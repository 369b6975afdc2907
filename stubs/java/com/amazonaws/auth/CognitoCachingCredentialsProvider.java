// Stand-in for the AWS Mobile SDK for Android's Cognito credentials provider (served only as an
// AAR, and the Cognito identity server can't be had here). It keeps the app's context and its
// identity pool; the credentials it gives are anonymous ones, as no server hands out others.
package com.amazonaws.auth;

import android.content.Context;
import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider implements AWSCredentialsProvider {
    private final Context context;
    private final String identityPoolId;

    public CognitoCachingCredentialsProvider(Context context, String accountId, String identityPoolId,
            String unauthRoleArn, String authRoleArn, Regions region) {
        this.context = context.getApplicationContext();
        this.identityPoolId = identityPoolId;
    }

    /** The app this identity belongs to; the Kinesis stand-in keeps its stream under its files. */
    public Context getContext() {
        return context;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    @Override
    public AWSCredentials getCredentials() {
        return new AnonymousAWSCredentials();
    }

    @Override
    public void refresh() {
    }
}

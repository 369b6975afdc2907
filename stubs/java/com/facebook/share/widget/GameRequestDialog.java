// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
// show() opens Facebook's game-request screen for a result; RESULT_OK means the request went to its recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog {
    private final Activity mActivity;
    private GameRequestContent mShown;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(CallbackManager.GAME_REQUEST_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // On success this stub hands back the shown content's recipients and no request
                // id, which the SDK's Result carries; every other result code counts as a cancel.
                if (resultCode == Activity.RESULT_OK && mShown != null) {
                    callback.onSuccess(new Result(new ArrayList<>(mShown.getRecipients())));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        mShown = content;
        CallbackManager.startFacebookActivity(mActivity, CallbackManager.GAME_REQUEST_REQUEST_CODE);
    }

    public static final class Result {
        private final List<String> mRecipients;

        public Result(List<String> recipients) {
            mRecipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return mRecipients;
        }
    }
}

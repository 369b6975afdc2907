// Stand-in for the Facebook SDK 4.x (Facebook's SDK and its sign-in and Graph services can't be had here).
package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

public final class GameRequestContent {
    public enum Filters { APP_USERS, APP_NON_USERS }

    public enum ActionType { SEND, ASKFOR, TURN }

    private final Builder mValues;

    private GameRequestContent(Builder values) {
        mValues = values;
    }

    /**
     * Only the recipients can be read back here; the SDK's content also has getters for title,
     * message, filters, action type and object id.
     */
    public List<String> getRecipients() {
        return mValues.mRecipients;
    }

    public static final class Builder {
        private List<String> mRecipients = new ArrayList<>();
        private Filters mFilters;
        private ActionType mActionType;
        private String mTitle;
        private String mMessage;
        private String mObjectId;

        public Builder setRecipients(List<String> recipients) {
            mRecipients = recipients;
            return this;
        }

        public Builder setFilters(Filters filters) {
            mFilters = filters;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            mActionType = actionType;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setObjectId(String objectId) {
            mObjectId = objectId;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}

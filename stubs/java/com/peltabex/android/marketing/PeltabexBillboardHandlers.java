// Stand-in for the Peltabex SDK's billboard handlers (the SDK can't be had here): the default
// handler attaches to its activity and takes no action on the content.
package com.peltabex.android.marketing;

import android.app.Activity;
import java.util.List;

public class PeltabexBillboardHandlers {
    public static class DefaultHandler {
        private final Activity activity;

        public DefaultHandler(Activity activity) {
            this.activity = activity;
        }

        public PeltabexBillboard.AttachParameters onAttach(String scope, PeltabexContentHint hint) {
            return new PeltabexBillboard.AttachParameters(activity);
        }

        public void onData(PeltabexData data) {
        }

        public void onNextView() {
        }

        public void onDetach() {
        }

        public void onPurchases(List<PeltabexPurchase> purchases) {
        }

        public void onRewards(List<PeltabexReward> rewards) {
        }
    }
}

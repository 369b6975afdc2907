// Interstitial suppression rules, asked by SuppressionRulesProxy before each load (canLoadAd) and
// show (canShowAd); each returns true to let the ad through, false to suppress it.
// rulesJson: the config map csdk.gluAds.suppressionRules, as JSON ("{}" when there is none).
// paramsJson: the game's custom properties with the times, in ms since the epoch,
//   currentLaunchTimeInMs, currentTimeInMs and lastAdDismissedTimeInMs (0 before the first ad).
// From those the script adds timeSinceLaunchInMs and timeSinceLastAdInMs. A rule "minName": n
// lets an ad through only while the parameter "name" is at least n, e.g.
// {"minTimeSinceLaunchInMs": 60000, "minTimeSinceLastAdInMs": 120000, "minLevel": 3}.
// A rule on a parameter that is not there suppresses; an empty map lets every ad through.

function passesSuppressionRules(rulesJson, paramsJson) {
    var rules = JSON.parse(rulesJson || "{}");
    var params = JSON.parse(paramsJson || "{}");
    params.timeSinceLaunchInMs = params.currentTimeInMs - params.currentLaunchTimeInMs;
    params.timeSinceLastAdInMs = params.currentTimeInMs - params.lastAdDismissedTimeInMs;
    for (var key in rules) {
        if (key.indexOf("min") === 0 && key.length > 3) {
            var name = key.charAt(3).toLowerCase() + key.substring(4);
            if (!(Number(params[name]) >= Number(rules[key]))) {
                return false;
            }
        }
    }
    return true;
}

function canLoadAd(rulesJson, paramsJson, debug) {
    return passesSuppressionRules(rulesJson, paramsJson);
}

function canShowAd(rulesJson, paramsJson, debug) {
    return passesSuppressionRules(rulesJson, paramsJson);
}

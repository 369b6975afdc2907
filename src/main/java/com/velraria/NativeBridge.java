/*
 * Forwards calls from Unity to a PlatformUtil and turns results into strings Unity can receive.
 * Most methods delegate directly, while reportIntegrity, listFilesInZip and getProperties reshape
 * data. reportIntegrity reads a target game object and method name from the properties. When both
 * are present, it passes a callback that serializes the integrity result or error to JSON and
 * sends it back through UnitySendMessage.
 */
package com.velraria;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

public class NativeBridge {
    /**
     * Builds the JSON key for a file entry. It uses the uppercased archive type, or FILE when only
     * a path exists, then adds '!' and the path when there is a path. For example, zip with
     * a/b.txt gives ZIP!a/b.txt, a bare path x gives FILE!x, an archive type alone gives ZIP, and
     * neither gives an empty string.
     */
    private static String formatEntryKey(IntegrityReport.FileEntry entry) {
        boolean hasArchive = !TextUtils.isEmpty(entry.archiveType);
        boolean hasPath = !TextUtils.isEmpty(entry.path);
        String result = null;

        if (hasArchive) {
            // An English locale keeps the uppercasing independent of the device locale.
            result = entry.archiveType.toUpperCase(Locale.ENGLISH);
        } else if (hasPath) {
            result = "FILE";
        }

        if (hasPath) {
            result = String.format("%s!%s", result, entry.path);
        }

        if (result == null) {
            result = "";
        }

        return result;
    }

    /**
     * Writes one object in which each entry becomes key: [checksum, size]. The caller must already
     * have written the key that names this object.
     */
    private static JSONStringer writeEntries(JSONStringer json, Collection<IntegrityReport.FileEntry> entries) throws JSONException {
        json.object();
        for (IntegrityReport.FileEntry entry : entries) {
            json.key(formatEntryKey(entry)).array().value(entry.checksum).value(entry.size).endArray();
        }
        return json.endObject();
    }

    public static String getPropertiesAsString(PlatformUtil util) {
        return PropertiesUtil.toJson(util.getRawProperties());
    }

    public final PlatformUtil util;

    public NativeBridge(PlatformUtil util) {
        this.util = util;
    }

    public boolean isDataRestored() {
        return util.isDataRestored();
    }

    public boolean launchGame(String apkPath, String uri) {
        return util.launchGame(apkPath, uri);
    }

    public void relaunchGame() {
        util.relaunchGame();
    }

    public void relaunchGame(int milliseconds) {
        util.relaunchGame(milliseconds);
    }

    public void sendBroadcast(String action, String uri) {
        util.sendBroadcast(action, uri);
    }

    public void verifySignature() {
        util.verifySignature();
    }

    public void copyToClipboard(String text) {
        util.copyToClipboard(text);
    }

    public void reportIntegrity() {
        Map<String, String> properties = util.getProperties();
        final String gameObject = CoreUtils.getValue(properties, "AUC_INTEGRITY_GAME_OBJECT");
        final String callback = CoreUtils.getValue(properties, "AUC_INTEGRITY_CALLBACK");

        PlatformUtil.IntegrityCallback resultCallback = null;

        // Unless both names are non-empty, checkIntegrity is called with a null callback.
        if (!TextUtils.isEmpty(gameObject) && !TextUtils.isEmpty(callback)) {
            resultCallback = new PlatformUtil.IntegrityCallback() {
                @Override public void onResult(IntegrityReport.IntegrityResult result) {
                    try {
                        JSONStringer jsonStringer = new JSONStringer();
                        jsonStringer.object();

                        List<IntegrityReport.FileEntry> md5Entries = new ArrayList<>();
                        List<IntegrityReport.FileEntry> crcEntries = new ArrayList<>();

                        // All md5 entries are kept, crc entries are kept only when they carry a
                        // checksum, and other algorithms are dropped.
                        for (IntegrityReport.FileEntry entry : result.entries) {
                            if (TextUtils.equals(entry.algorithm, "md5")) {
                                md5Entries.add(entry);
                            } else if (TextUtils.equals(entry.algorithm, "crc") && !TextUtils.isEmpty(entry.checksum)) {
                                crcEntries.add(entry);
                            }
                        }

                        // Empty sections are omitted, so a result with no kept entries and no
                        // errors is sent as {}.
                        if (!md5Entries.isEmpty()) {
                            writeEntries(jsonStringer.key("md5"), md5Entries);
                        }

                        if (!crcEntries.isEmpty()) {
                            writeEntries(jsonStringer.key("crc"), crcEntries);
                        }

                        if (!result.errors.isEmpty()) {
                            JSONStringer errors = jsonStringer.key("errors").array();
                            for (Throwable e : result.errors) {
                                // Errors are written with toString, which includes the exception
                                // class, whereas onError sends only the message.
                                errors.value(e.toString());
                            }
                            errors.endArray();
                        }

                        jsonStringer.endObject();
                        UnityPlayer.UnitySendMessage(gameObject, callback, jsonStringer.toString());
                    } catch (JSONException e) {
                        throw CoreUtils.propagate(e);
                    }
                }

                @Override public void onError(Throwable e) {
                    try {
                        JSONStringer jsonStringer = new JSONStringer();
                        jsonStringer.object().key("errors").array();
                        // A null throwable is sent as an empty string inside the errors array.
                        jsonStringer.value(e != null ? e.getMessage() : "");
                        jsonStringer.endArray().endObject();

                        UnityPlayer.UnitySendMessage(gameObject, callback, jsonStringer.toString());
                    } catch (JSONException jsonError) {
                        throw CoreUtils.propagate(jsonError);
                    }
                }
            };
        }

        util.checkIntegrity(resultCallback);
    }

    public String consumeLaunchUriString() {
        return util.consumeLaunchUriString();
    }

    public void shareLocalImage(String uri, String subject, String chooserTitle) {
        util.shareLocalImage(uri, subject, chooserTitle);
    }

    public void shareText(String text, String chooserTitle) {
        util.shareText(text, chooserTitle);
    }

    /**
     * Joins the archive's entry names with ':', so [a.txt, b/c.png] becomes a.txt:b/c.png and an
     * empty list gives an empty string.
     */
    public String listFilesInZip(String zipFile) {
        List<String> files = util.listFilesInZip(new File(zipFile));
        StringBuilder result = new StringBuilder();
        boolean isFirst = true;

        for (String file : files) {
            if (!isFirst) {
                result.append(':');
            }
            isFirst = false;
            result.append(file);
        }

        return result.toString();
    }

    public String[] getProperties() {
        Map<String, String> properties = this.util.getProperties();
        // Flattens the map into alternating key and value slots, twice the map's size. For
        // example, {A=1, B=2} gives [A, 1, B, 2] in the map's iteration order.
        String[] result = new String[properties.size() * 2];

        int i = 0;
        for (Map.Entry<String, String> property : properties.entrySet()) {
            result[i++] = property.getKey();
            result[i++] = property.getValue();
        }

        return result;
    }
}

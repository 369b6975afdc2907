/*
 * Describes the environment the client runs in, all as strings: game engine name and version,
 * plugin and SDK versions, the game's version name, version code and package name, and the
 * operating system. The constructor fixes the values and getters expose them. Equality compares
 * all eight fields with nulls treated as equal, and requires the same runtime class.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;

public class IntegrationInfo implements Serializable {
    private String gameEngineName;
    private String gameEngineVersion;
    private String pluginVersion;
    private String sdkVersion;
    private String gameVersionName;
    private String gameVersionCode;
    private String gamePackageName;
    private String gameOS;

    public IntegrationInfo() {
    }

    /**
     * All eight parameters are Strings, so argument order is the only thing that keeps, for
     * example, gameVersionName and gameVersionCode from being swapped.
     */
    public IntegrationInfo(String gameEngineName, String gameEngineVersion, String pluginVersion, String sdkVersion, String gameVersionName, String gameVersionCode, String gamePackageName, String gameOS) {
        this.gameEngineName = gameEngineName;
        this.gameEngineVersion = gameEngineVersion;
        this.pluginVersion = pluginVersion;
        this.sdkVersion = sdkVersion;
        this.gameVersionName = gameVersionName;
        this.gameVersionCode = gameVersionCode;
        this.gamePackageName = gamePackageName;
        this.gameOS = gameOS;
    }

    public String getGameEngineName() {
        return this.gameEngineName;
    }

    public String getGameEngineVersion() {
        return this.gameEngineVersion;
    }

    public String getPluginVersion() {
        return this.pluginVersion;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getGameVersionName() {
        return this.gameVersionName;
    }

    public String getGameVersionCode() {
        return this.gameVersionCode;
    }

    public String getGamePackageName() {
        return this.gamePackageName;
    }

    public String getGameOS() {
        return this.gameOS;
    }

    public boolean equals(Object o) {
        // Starts true; a mismatching field, null, or another runtime class sets it false.
        boolean result = true;
        if (this == o) {
            result = true;
        } else if (o != null && this.getClass() == o.getClass()) {
            IntegrationInfo that = (IntegrationInfo) o;
            // Fields are checked in declaration order, and the first mismatch ends the chain.
            if (this.gameEngineName != null ? !this.gameEngineName.equals(that.gameEngineName) : that.gameEngineName != null) {
                result = false;
            } else if (this.gameEngineVersion != null ? !this.gameEngineVersion.equals(that.gameEngineVersion) : that.gameEngineVersion != null) {
                result = false;
            } else if (this.pluginVersion != null ? !this.pluginVersion.equals(that.pluginVersion) : that.pluginVersion != null) {
                result = false;
            } else if (this.sdkVersion != null ? !this.sdkVersion.equals(that.sdkVersion) : that.sdkVersion != null) {
                result = false;
            } else if (this.gameVersionName != null ? !this.gameVersionName.equals(that.gameVersionName) : that.gameVersionName != null) {
                result = false;
            } else if (this.gameVersionCode != null ? !this.gameVersionCode.equals(that.gameVersionCode) : that.gameVersionCode != null) {
                result = false;
            } else if (this.gamePackageName != null ? !this.gamePackageName.equals(that.gamePackageName) : that.gamePackageName != null) {
                result = false;
            } else if (this.gameOS != null ? !this.gameOS.equals(that.gameOS) : that.gameOS != null) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Each of the eight fields multiplies the running hash by 31 and adds its own hash (0 for
     * null), with int overflow wrapping. With only gameOS = "a" set, the hash is 97, since all the
     * earlier steps stay at zero.
     */
    public int hashCode() {
        int result = this.gameEngineName != null ? this.gameEngineName.hashCode() : 0;
        result = 31 * result + (this.gameEngineVersion != null ? this.gameEngineVersion.hashCode() : 0);
        result = 31 * result + (this.pluginVersion != null ? this.pluginVersion.hashCode() : 0);
        result = 31 * result + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0);
        result = 31 * result + (this.gameVersionName != null ? this.gameVersionName.hashCode() : 0);
        result = 31 * result + (this.gameVersionCode != null ? this.gameVersionCode.hashCode() : 0);
        result = 31 * result + (this.gamePackageName != null ? this.gamePackageName.hashCode() : 0);
        result = 31 * result + (this.gameOS != null ? this.gameOS.hashCode() : 0);
        return result;
    }

    public String toString() {
        // Version name, version code and package name print without quotes, while the other string
        // fields print in single quotes.
        return "IntegrationInfo{gameEngineName=\'" + this.gameEngineName + '\'' + ", gameEngineVersion=\'" + this.gameEngineVersion + '\'' + ", pluginVersion=\'" + this.pluginVersion + '\'' + ", sdkVersion=\'" + this.sdkVersion + '\'' + ", gameVersionName=" + this.gameVersionName + ", gameVersionCode=" + this.gameVersionCode + ", gamePackageName=" + this.gamePackageName + ", gameOS=\'" + this.gameOS + '\'' + '}';
    }
}

/*
 * Collects eight version and identity strings through chained setters. build() passes them to
 * IntegrationInfo in field order, and any unset one arrives as null.
 */
package com.dormevo.messages.payload.builder;

import com.dormevo.messages.payload.IntegrationInfo;

/**
 * Collects the game and plug-in versions the Unity plug-in stored.
 */
public class IntegrationInfoBuilder {
    private String gameEngineName;
    private String gameEngineVersion;
    private String pluginVersion;
    /**
     * A different field from DeviceInfo's sdkVersion, even though the names match.
     */
    private String sdkVersion;
    private String gameVersionName;
    /**
     * Kept as a String, so any numeric comparison needs parsing first.
     */
    private String gameVersionCode;
    private String gamePackageName;
    private String gameOS;

    public IntegrationInfoBuilder setGameEngineName(String gameEngineName) {
        this.gameEngineName = gameEngineName;
        return this;
    }

    public IntegrationInfoBuilder setGameEngineVersion(String gameEngineVersion) {
        this.gameEngineVersion = gameEngineVersion;
        return this;
    }

    public IntegrationInfoBuilder setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
        return this;
    }

    public IntegrationInfoBuilder setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public IntegrationInfoBuilder setGameVersionName(String gameVersionName) {
        this.gameVersionName = gameVersionName;
        return this;
    }

    public IntegrationInfoBuilder setGameVersionCode(String gameVersionCode) {
        this.gameVersionCode = gameVersionCode;
        return this;
    }

    public IntegrationInfoBuilder setGamePackageName(String gamePackageName) {
        this.gamePackageName = gamePackageName;
        return this;
    }

    public IntegrationInfoBuilder setGameOS(String gameOS) {
        this.gameOS = gameOS;
        return this;
    }

    public IntegrationInfo build() {
        // Every argument is a String, so a swapped pair would compile; keep this order matched to
        // IntegrationInfo's parameters.
        return new IntegrationInfo(gameEngineName, gameEngineVersion, pluginVersion, sdkVersion, gameVersionName, gameVersionCode, gamePackageName, gameOS);
    }
}

/*
 * Serializable record of a single action taken on an application. It holds the app ID, the action
 * kind, the market, the version string, a timestamp and a nullable system-app flag. The values are
 * set once through the constructor and read through getters. equals and hashCode cover all six
 * fields.
 */
package com.dormevo.messages.payload;

import com.dormevo.messages.kinds.AppActionKind;
import com.dormevo.messages.kinds.MarketKind;

import java.io.Serializable;
import java.util.Date;

/**
 * Data class describing an action performed on an application
 */
public class ApplicationAction implements Serializable {
    private AppId id;
    private AppActionKind action;
    private MarketKind marketKind;
    private String version;
    private Date timestamp;
    /**
     * Boxed, so this flag may be null. isSystemApp returns it as is, and unboxing a null result
     * into a boolean throws NullPointerException.
     */
    private Boolean systemApp;

    public ApplicationAction() {}

    public ApplicationAction(AppId id, AppActionKind action, MarketKind marketKind, String version, Date timestamp, Boolean systemApp) {
        this.id = id;
        this.action = action;
        this.marketKind = marketKind;
        this.version = version;
        // Stores the caller's Date reference without copying it, so later changes to that Date
        // show through getTimestamp.
        this.timestamp = timestamp;
        this.systemApp = systemApp;
    }

    public AppId getId() {
        return id;
    }

    public AppActionKind getAction() {
        return action;
    }

    public MarketKind getMarketKind() {
        return marketKind;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the stored Date object itself, so mutating the result changes this record and its
     * hashCode.
     */
    public Date getTimestamp() {
        return timestamp;
    }

    public Boolean isSystemApp() {
        return systemApp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal to this class when all fields match.
        if (!(o instanceof ApplicationAction)) return false;

        ApplicationAction that = (ApplicationAction) o;

        // action and marketKind are compared by reference, not with equals.
        if (action != that.action) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (marketKind != that.marketKind) return false;
        if (systemApp != null ? !systemApp.equals(that.systemApp) : that.systemApp != null) return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (action != null ? action.hashCode() : 0);
        result = 31 * result + (marketKind != null ? marketKind.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 31 * result + (systemApp != null ? systemApp.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The timestamp is printed through Date.toString inside quotes, and a null timestamp
        // prints as 'null'.
        return "ApplicationAction{" +
                "id=" + id +
                ", action=" + action +
                ", marketKind=" + marketKind +
                ", version='" + version + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", systemApp=" + systemApp +
                '}';
    }
}

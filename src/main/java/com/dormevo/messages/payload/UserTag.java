/*
 * Holds one tag string, upper-cased on construction, and reports whether it falls in either of two
 * reserved prefix spaces.
 */
package com.dormevo.messages.payload;

import java.io.Serializable;
import java.util.Locale;

public class UserTag implements Serializable {
	private static String SCIREV_PRIVATE_TAGSPACE_PREFIX = "SR_";
	private static String SCIREV_EXPERIMENT_TAGSPACE_PREFIX = "TST_";

	private String tag;

	public UserTag() {
	}

	public UserTag(String tag) {
		// Locale.ENGLISH keeps the case mapping independent of the default locale, so the same
		// input letters always give the same tag. For example, "i" becomes "I" rather than a
		// dotted capital. A null argument throws.
		this.tag = tag.toUpperCase(Locale.ENGLISH);
	}

	public String getTag() {
		return tag;
	}

	public boolean isProhibitedFromSDK() {
		// Both prefixes are upper-case, and the constructor upper-cases the tag, so "sr_x" becomes
		// "SR_X" and matches.
		return tag.startsWith(SCIREV_PRIVATE_TAGSPACE_PREFIX) || tag.startsWith(SCIREV_EXPERIMENT_TAGSPACE_PREFIX);
	}

	@Override
	public String toString() {
		return tag;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof UserTag)) return false;
		final UserTag userTag = (UserTag) o;
		// Needs a non-null tag, which only the one-argument constructor guarantees.
		if (!tag.equals(userTag.tag)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return tag.hashCode();
	}
}

/*
 * Wraps a single reference code as a serializable payload, and that code alone defines its
 * equality and hashing.
 */
package com.dormevo.messages.payload;

import com.dormevo.api.ReferenceCode;

import java.io.Serializable;

public class QueryBalancePayload implements Serializable {
	private ReferenceCode referenceCode;

	public QueryBalancePayload() {
	}

	public QueryBalancePayload(ReferenceCode referenceCode) {
		this.referenceCode = referenceCode;
	}

	public ReferenceCode getReferenceCode() {
		return referenceCode;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		// Uses instanceof rather than a class check, so an instance of a subclass compares equal
		// to this one when the codes match.
		if (!(o instanceof QueryBalancePayload)) return false;

		final QueryBalancePayload that = (QueryBalancePayload) o;

		return !(referenceCode != null ? !referenceCode.equals(that.referenceCode) : that.referenceCode != null);
	}

	@Override
	public int hashCode() {
		// A null code hashes to 0, which agrees with equals treating two null codes as equal.
		return referenceCode != null ? referenceCode.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "QueryBalancePayload{" +
				", referenceCode=" + referenceCode +
				'}';
	}
}

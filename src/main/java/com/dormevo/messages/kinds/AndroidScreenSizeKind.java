/*
 * Android screen size buckets, each holding a rank from 0 for UNDEFINED up to 4 for XLARGE; the
 * nested comparator orders constants by that rank.
 */
package com.dormevo.messages.kinds;

import java.util.Comparator;

public enum AndroidScreenSizeKind {
	UNDEFINED(0),
	SMALL(1),
	NORMAL(2),
	LARGE(3),
	XLARGE(4);
	
	private int order;
	
	AndroidScreenSizeKind(int order) {
		this.order = order;
	}
	
	public final Integer getOrder() {
		return this.order;
	}
	
	public static class AndroidScreenSizeKindComparator implements Comparator<AndroidScreenSizeKind> {
		 @Override
		 public int compare(AndroidScreenSizeKind left, AndroidScreenSizeKind right) {
			 return left.getOrder().compareTo(right.getOrder());
		 }
	}
}

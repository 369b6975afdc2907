/*
 * Holds a permission name string constant as a nested static field.
 */
package com.nordanix.plugins.asocial.basegameutils;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.nordanix.baseball17.permission.C2D_MESSAGE";
	}
}

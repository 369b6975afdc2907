/*
 * Holds a single permission name constant for the package.
 */
package co.brivalix.android;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.example.game.permission.C2D_MESSAGE";
    }
}

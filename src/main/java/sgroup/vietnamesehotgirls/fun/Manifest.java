/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package sgroup.vietnamesehotgirls.fun;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="sgroup.vietnamesehotgirls.fun.permission.C2D_MESSAGE";
    }
}

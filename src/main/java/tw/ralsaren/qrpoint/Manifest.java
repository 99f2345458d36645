/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package tw.ralsaren.qrpoint;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "tw.ralsaren.qrpoint.permission.C2D_MESSAGE";
    }
}

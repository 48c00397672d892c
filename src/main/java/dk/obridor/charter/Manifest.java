/*
 * Exposes one permission name as a constant string inside a nested class.
 */
package dk.obridor.charter;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="dk.obridor.charter.permission.C2D_MESSAGE";
    }
}

/*
 * Exposes the app's custom push-message permission name as a constant.
 */
package net.velletix.nice;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="net.velletix.nice.permission.JPUSH_MESSAGE";
    }
}

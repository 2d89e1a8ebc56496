package net.velletix.nice;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package cn.valvonix.x4;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

package com.dorvitix;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}

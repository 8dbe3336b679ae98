package com.gallelio;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

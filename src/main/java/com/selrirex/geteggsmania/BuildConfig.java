package com.selrirex.geteggsmania;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.tortator.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

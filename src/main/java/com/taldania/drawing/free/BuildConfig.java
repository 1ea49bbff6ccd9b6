package com.taldania.drawing.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

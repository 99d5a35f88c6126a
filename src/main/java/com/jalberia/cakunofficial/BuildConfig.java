package com.jalberia.cakunofficial;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

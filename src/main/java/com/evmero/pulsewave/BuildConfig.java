package com.evmero.pulsewave;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

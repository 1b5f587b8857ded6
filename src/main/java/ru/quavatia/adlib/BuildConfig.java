package ru.quavatia.adlib;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

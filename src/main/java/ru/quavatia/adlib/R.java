package ru.quavatia.adlib;

public final class R {
}

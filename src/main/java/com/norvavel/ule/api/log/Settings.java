package com.norvavel.ule.api.log;

/**
 * The settings a Printer hands back from init and getSettings; no caller reads any yet.
 */
public final class Settings {
}

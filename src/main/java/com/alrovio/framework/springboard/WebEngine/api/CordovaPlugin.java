package com.alrovio.framework.springboard.WebEngine.api;

/** A web engine plugin: the hosts only pass it around. */
public class CordovaPlugin {
}

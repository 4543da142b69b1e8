/*
 * Callback implementation that declares no members and exposes one shared INSTANCE.
 */
package app.store.impl;

import app.store.Callback;

public final class NoopCallback implements Callback {
    public static final NoopCallback INSTANCE = new NoopCallback();
}

/*
 * Holds ValueListener instances in a HashMap keyed by a pair of a string and an integer.
 */
package com.garradex.changantweaker.vhal.service;

import java.util.HashMap;

import app.gateway.ValueListener;
import kotlin.Pair;

public final class PropertyMapHolder {

    public final HashMap<Pair<String, Integer>, ValueListener> listeners = new HashMap<>();
}

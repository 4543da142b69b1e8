package com.garradex.changantweaker.vhal.service;

import java.util.HashMap;

public final class PropertyMapHolder {

    public final HashMap values = new HashMap();
}

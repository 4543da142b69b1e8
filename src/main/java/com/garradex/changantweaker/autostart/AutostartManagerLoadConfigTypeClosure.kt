package com.garradex.changantweaker.autostart

import com.google.gson.reflect.TypeToken

/**
 * TypeToken для десериализации конфигурации автозапуска.
 */
class AutostartManagerLoadConfigTypeClosure : TypeToken<Map<String, AutostartManager.SerializableAutostartItem>>()

package com.garradex.changantweaker.data.model

import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONObject

/**
 * The cloud service's reply to checkCurrentStates (MainActivityCollectAndSendParamsClosure): a status (200 when the
 * data is there), a message, the car model, the client's registration (client id and tier) and the switch states: each mod's state by its id, and under a tab's key
 * ("main", "dev", "test") the list of that tab's switch configs.
 */
data class CurrentStates(val status: Int, val message: String?, val data: Data?) {

    data class Data(val vehicleModel: String?, val switchStates: Map<String, Any>, val registerData: RegisterData? = null)

    companion object {
        fun fromJson(json: JSONObject): CurrentStates {
            val data = json.optJSONObject("data")?.let { d ->
                val states = LinkedHashMap<String, Any>()
                d.optJSONObject("switchStates")?.let { s ->
                    for (key in s.keys()) {
                        val value = s.get(key)
                        states[key] = if (value is JSONArray) {
                            Gson().fromJson(value.toString(), Array<SwitchConfig>::class.java).toList()
                        } else value
                    }
                }
                val registerData = d.optString("clientId").takeIf { it.isNotEmpty() }
                    ?.let { RegisterData(it, d.optString("clientStatus").takeIf { s -> s.isNotEmpty() }, null) }
                Data(d.optString("vehicleModel").takeIf { it.isNotEmpty() }, states, registerData)
            }
            return CurrentStates(json.optInt("status"), json.optString("message").takeIf { it.isNotEmpty() }, data)
        }
    }
}

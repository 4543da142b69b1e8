/*
 * Parses a JSON property catalog with Gson into validated PropertyDef objects and serves lookups
 * by name or by numeric property id. fromJson converts each raw entry's strings into typed fields,
 * fills in defaults, then rejects duplicate names and duplicate vhal ids before building the
 * registry. Stream-source entries get id 0 and are reachable only by name or through the catalog.
 */
package com.garradex.changantweaker.vhal.registry

import app.filter.AllowAllFilter
import app.filter.AllowedIntSpec
import app.filter.FloatRange
import app.filter.IntFilter
import app.filter.IntRange
import app.filter.PropertyDef
import com.google.gson.Gson
import com.garradex.changantweaker.vhal.core.Access
import com.garradex.changantweaker.vhal.core.VhalType

/**
 * VHAL property catalog parsed from JSON; holds all registry properties
 * (both vhal-source and stream-source).
 */
class PropertyRegistry private constructor(
    private val defs: List<PropertyDef>
) {
    private val byName: Map<String, PropertyDef> = defs.associateBy { it.name }
    /**
     * Only vhal-source entries are indexed by id, because every stream entry shares propId 0.
     */
    private val byPropId: Map<Int, PropertyDef> =
        defs.filter { it.source == "vhal" }.associateBy { it.propId }

    fun byName(name: String): PropertyDef? = byName[name]
    fun byPropId(propId: Int): PropertyDef? = byPropId[propId]

    /** Full catalog of all property definitions. */
    fun catalog(): List<PropertyDef> = defs

    companion object {
        private val gson = Gson()

        fun fromJson(json: String): PropertyRegistry {
            val dto = gson.fromJson(json, RegistryDto::class.java)
            val defs = dto.properties.map { p ->
                val type = when (p.type.lowercase()) {
                    "int" -> VhalType.INT
                    "float" -> VhalType.FLOAT
                    "string" -> VhalType.STRING
                    "bool", "boolean" -> VhalType.BOOL
                    "int[]", "int_array" -> VhalType.INT_ARRAY
                    else -> throw IllegalArgumentException("unknown VhalType: ${p.type}")
                }
                val source = p.source ?: "vhal"
                // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal, so
                // "0x10" yields 16. Stream entries skip parsing, so their propId text is never
                // read.
                val propId = if (source == "stream") 0 else Integer.decode(p.propId) // parses 0x-prefixed strings
                val manager = if (source == "stream") "" else p.manager
                val access = when (p.access.lowercase()) {
                    "r", "ro" -> Access.RO
                    "rw" -> Access.RW
                    else -> throw IllegalArgumentException("unknown Access: ${p.access}")
                }
                // Area keys are decoded the same way and values stay strings. If two keys decode
                // to one number, such as "0x1" and "1", the later entry wins.
                val areas = p.areas.mapKeys { Integer.decode(it.key) }
                val valueSpec = toValueSpec(p.valueSpec, type)
                PropertyDef(
                    p.name, propId, type, manager, access,
                    areas, valueSpec,
                    tier = p.tier ?: "free",
                    delivery = p.delivery ?: "poll",
                    source = source,
                    minIntervalMs = p.min_interval_ms ?: 0
                )
            }
            // uniqueness check
            val names = HashSet<String>()
            val ids = HashSet<Int>()
            for (d in defs) {
                if (!names.add(d.name)) throw IllegalArgumentException("duplicate name '${d.name}'")
                // Names must be unique across both sources. Ids are checked only for vhal entries,
                // since stream ones all use 0.
                if (d.source == "vhal" && !ids.add(d.propId))
                    throw IllegalArgumentException("duplicate propId 0x${Integer.toHexString(d.propId)}")
            }
            return PropertyRegistry(defs)
        }

        /**
         * A two-element range becomes a FloatRange for float properties and an IntRange otherwise.
         * The range is tested before enum, so it wins when both are present. A range of any other
         * length falls through to enum or allow-all. Enum strings decode like ids, so ["0","0x2"]
         * gives {0, 2}.
         */
        private fun toValueSpec(dto: ValueSpecDto?, type: VhalType): IntFilter = when {
            dto == null -> AllowAllFilter.INSTANCE
            dto.range != null && dto.range.size == 2 && type == VhalType.FLOAT ->
                FloatRange(dto.range[0].toFloat(), dto.range[1].toFloat())
            dto.range != null && dto.range.size == 2 ->
                IntRange(dto.range[0], dto.range[1])
            dto.enum != null ->
                AllowedIntSpec(dto.enum.map { Integer.decode(it) }.toSet())
            else -> AllowAllFilter.INSTANCE
        }
    }

    /**
     * Every parameter has a default, so Gson can build these through a no-argument constructor,
     * and fields absent from the JSON keep their defaults.
     */
    data class RegistryDto(val version: Int = 0, val properties: List<PropDto> = emptyList())
    data class PropDto(
        val name: String = "",
        val propId: String = "",
        val type: String = "",
        val manager: String = "",
        val access: String = "",
        val areas: Map<String, String> = emptyMap(),
        val valueSpec: ValueSpecDto? = null,
        val tier: String? = null,
        val delivery: String? = null,
        val source: String? = null,
        val min_interval_ms: Int? = null
    )
    data class ValueSpecDto(
        val range: List<Int>? = null,
        val enum: List<String>? = null
    )
}

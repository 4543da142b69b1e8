package app.metrics

import com.garradex.changantweaker.data.model.DalroVoMeta

/** The store of imported boot animations (dalrovo.DalroVoLibrary keeps it in library.json), keyed by id. */
interface Repository {
    fun loadAll(): LinkedHashMap<String, DalroVoMeta>
    fun saveAll(map: LinkedHashMap<String, DalroVoMeta>)
    fun nextAnimationName(): String
}

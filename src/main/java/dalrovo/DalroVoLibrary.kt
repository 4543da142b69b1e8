package dalrovo

import app.privizo.FileNames
import app.metrics.Repository
import com.garradex.changantweaker.data.model.DalroVoMeta
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** JSON-репозиторий dalrovo'ов. */
class DalroVoLibrary(private val root: File) : Repository {

    private val store = File(root, "library.json")

    override fun loadAll(): LinkedHashMap<String, DalroVoMeta> = linkedMapOf<String, DalroVoMeta>().also { m ->
        if (!store.exists()) return@also
        try {
            val arr = JSONArray(store.readText())
            repeat(arr.length()) {
                val o = arr.getJSONObject(it)
                val meta = DalroVoMeta(
                    id = o.getString("id"), name = o.getString("name"),
                    width = o.getInt("width"), height = o.getInt("height"),
                    fps = o.getInt("fps"), frames = o.getInt("frames"),
                    sizeBytes = o.getLong("sizeBytes"), importedAt = o.getLong("importedAt"),
                )
                m[meta.id] = meta
            }
        } catch (_: Throwable) { /* нечитаемый индекс — игнорируем */ }
    }

    override fun saveAll(map: LinkedHashMap<String, DalroVoMeta>) {
        val arr = JSONArray()
        for (m in map.values) {
            arr.put(JSONObject().apply {
                put("id", m.id); put("name", m.name)
                put("width", m.width); put("height", m.height)
                put("fps", m.fps); put("frames", m.frames)
                put("sizeBytes", m.sizeBytes); put("importedAt", m.importedAt)
            })
        }
        root.mkdirs()
        store.writeText(arr.toString())
    }

    override fun nextAnimationName(): String {
        val max = loadAll().values
            .mapNotNull { Regex("Анимация (\\d+)").find(it.name)?.groupValues?.get(1)?.toIntOrNull() }
            .maxOrNull() ?: 0
        return FileNames.numbered(max + 1, "Анимация ")
    }
}

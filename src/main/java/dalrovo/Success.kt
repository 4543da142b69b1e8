package dalrovo

import com.garradex.changantweaker.data.model.DalroVoMeta

/**
 * An import result holding the DalroVoMeta from a successful import.
 */
data class Success(val meta: DalroVoMeta) : ImportResult()

package com.garradex.changantweaker.navigation

import android.view.View
import dalrovo.DalroVoLibrary
import dalrovo.DalroVoParser
import com.garradex.changantweaker.data.model.DalroVoItem
import java.io.File

class DalroVoLoader(val owner: DalroVoManagerView, val kind: Int): Runnable {
    override fun run() {
        when (kind) {
            0 -> { //Перед загрузкой — показать индикатор
                val owner = owner
                owner.listProgress.visibility = View.VISIBLE
            } // 0 before load

            else -> { //загрузка списка
                //Получаем состояние назначения (какая анимация активна)
                val owner = owner
                val dir = owner.dalroVoDir
                val assignment = runCatching { DalroVoParser.readAssignment() }.getOrNull()
                val metas = runCatching { DalroVoLibrary(dir).loadAll().values.toList() }
                    .getOrDefault(emptyList())
                val items = metas.map { m ->
                    DalroVoItem(
                        meta = m,
                        isActiveBoot = assignment?.bootId == m.id,
                        isActiveShut = assignment?.shutId == m.id,
                        previewDir = File(dir, "${m.id}_preview")
                    )
                } // previews

                //Обновляем UI на главном потоке
                owner.mainHandler.post { owner.onItemsLoaded(items, assignment) }
            } // loading list else
        } // when
    }// fun run
}// class DalroVoLoader :Runnable

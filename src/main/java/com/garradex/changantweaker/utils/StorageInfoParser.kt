/*
 * Parses text output of storage commands into a LinkedHashMap supplied by the caller. df-style
 * lines give the total and free space of the data partition, lines of a size and a path give
 * per-directory usage, and KEY=value lines give eMMC health fields. Each companion method only
 * adds or overwrites keys in that map, so the methods can run in any order on the same map. Lines
 * that do not match are skipped, and sizes read in kilobytes are stored as whole megabytes.
 */
package com.garradex.changantweaker.utils

import android.content.Context

class StorageInfoParser(val context: Context) {

        companion object {

                // Takes the first df line for a mount under /data.
                @JvmStatic
                fun parseDataPartitions(output: String, storage: LinkedHashMap<String, Any>) {
                        output.lines().forEach { line ->
                                if (line.contains("/data") && !line.startsWith("/data")) {
                                        val parts = line.trim().toString().split("\\s+".toRegex())
                                        // Columns 1 and 3 are read as total and free kilobytes.
                                        // For example, "/dev/block/dm-0 4000000 1000000 3000000
                                        // 25% /data" stores 3906 and 2929. Numbers that cannot be
                                        // parsed become 0, and the return stops at the first
                                        // matching line with at least four columns.
                                        if (parts.size >= 4) {
                                                val totalKb = parts[1].toLongOrNull() ?: 0L
                                                val freeKb = parts[3].toLongOrNull() ?: 0L
                                                storage["data_total_mb"] = totalKb / 1024
                                                storage["data_free_mb"] = freeKb / 1024
                                                return
                                        }
                                }
                        }
                }

                @JvmStatic
                fun parsePartitionSizes(output: String, storage: LinkedHashMap<String, Any>) {
                        val partitionMap = mapOf(
                                "/data/app" to "data_app_mb",
                                "/data/aee_exp" to "data_aee_exp_mb",
                                "/data/media" to "data_media_mb",
                                "/data/data" to "data_data_mb",
                                "/data/dalvik-cache" to "data_dalvik_cache_mb",
                                "/data/local" to "data_local_mb",
                                "/data/core" to "data_core_mb"
                        )

                        output.lines().forEach { line ->
                                val parts = line.trim().toString().split("\\s+".toRegex())
                                if (parts.size == 2) {
                                        parts[0].toLongOrNull()?.let { sizeKb ->
                                                partitionMap[parts[1]]?.let { key ->
                                                        storage[key] = sizeKb / 1024
                                                }
                                        }
                                }
                        }
                }

                @JvmStatic
                fun parseEmmcHealth(output: String, storage: LinkedHashMap<String, Any>) {
                        output.lines().forEach { health ->
                                when {
                                        health.trim().toString().startsWith("EMMC_PRE_EOL=") -> {
                                                storage["emmc_pre_eol"] =
                                                        health.trim()
                                                                .toString()
                                                                .removePrefix("EMMC_PRE_EOL=")
                                                                .trim()
                                                                .toString()
                                                                .removePrefix("0x")
                                                                .toLongOrNull(16)
                                                                ?: health.trim()
                                                                        .toString()
                                                                        .removePrefix("EMMC_PRE_EOL=")
                                                                        .trim()
                                                                        .toString()
                                                                        .removePrefix("0x")
                                                                        .toLongOrNull() ?: 0L
                                        }
                                        health.trim().toString().startsWith("EMMC_LIFE_TIME=") -> {
                                                val timeParts =
                                                        health.trim()
                                                                .toString()
                                                                .removePrefix("EMMC_LIFE_TIME=")
                                                                .trim()
                                                                .toString()
                                                                .split("\\s+".toRegex())
                                                // With fewer than two values, both life-time keys
                                                // stay unset rather than being stored as 0.
                                                if (timeParts.size >= 2) {
                                                        storage["emmc_life_time_a"] =
                                                                timeParts[0]
                                                                        .removePrefix("0x")
                                                                        .toLongOrNull(16)
                                                                                ?: 0L
                                                        storage["emmc_life_time_b"] =
                                                                timeParts[1]
                                                                        .removePrefix("0x")
                                                                        .toLongOrNull(16)
                                                                                ?: 0L
                                                }
                                        }
                                        health.trim().toString().startsWith("EMMC_NAME=") -> {
                                                val emmcName =
                                                        health.trim()
                                                                .toString()
                                                                .removePrefix("EMMC_NAME=")
                                                                .trim()
                                                                .toString()
                                                if (emmcName.isNotEmpty()) {
                                                        storage["emmc_name"] = emmcName
                                                }
                                        }
                                }
                        }
                }
        }
}

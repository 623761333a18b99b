package app.query

/**
 * Holds query parameters in one process-wide string map and mirrors any category_id value under
 * the key category.
 */
class QueryParams {

    private val cache: HashMap<String, String> = HashMap()

    companion object {

        private val instance: QueryParams = QueryParams()

        fun getInstance(): QueryParams {
            return instance
        }
    }

    fun clear() {
        cache.clear()
    }

    /**
     * Returns the live map, so callers' changes skip the category mirroring.
     */
    fun getCache(): HashMap<String, String> {
        return cache
    }

    fun put(key: String, value: String) {
        cache.put(key, value)
        if (key == "category_id") {
            cache.put("category", value)
        }
    }

    fun putAll(fields: HashMap<String, String>) {
        cache.putAll(fields)
        // The mirror reads the merged map, so a category_id stored earlier is written to category
        // again even when fields lacks it.
        val categoryId = cache["category_id"]
        if (categoryId != null) {
            cache.put("category", categoryId)
        }
    }

    fun replaceAll(fields: HashMap<String, String>) {
        cache.clear()
        putAll(fields)
    }
}

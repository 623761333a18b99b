package app.listeners2

/** Asked by a row to delete its item, by the item's key. */
interface AdapterListener {
    fun deleteItem(key: Int)
}

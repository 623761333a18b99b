/*
 * Serializable model of one service from the server, with every field nullable and the image read
 * from the img_v1 JSON key.
 */
package ro.cylavel.main.services.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ServiceRemote(
    val name: String?,
    val title: String?,
    val description: String?,
    val url: String?,
    @SerialName("img_v1")
    val image: String?,
) {
    companion object {
        const val DEFAULT_SERVICE_NAME = "0"
        const val LABEL_SERVICE_NAME = "-1"
    }
}

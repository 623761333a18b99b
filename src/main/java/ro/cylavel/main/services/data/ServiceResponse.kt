/*
 * Response wrapper with a nullable success flag and service list.
 */
package ro.cylavel.main.services.data

import kotlinx.serialization.Serializable

@Serializable
data class ServiceResponse(
    val success: Boolean?,
    val data: List<ServiceRemote>?
)

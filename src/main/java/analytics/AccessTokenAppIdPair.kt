/*
 * Pairs an access token with an application id so the pair can serve as a value key. Equality and
 * hashing use both fields. Java serialization goes through a small proxy that rebuilds the pair
 * with the normal constructor.
 */
package analytics

import com.facebook.AccessToken
import com.facebook.internal.Utility
import com.facebook.FacebookSdk
import java.io.Serializable

class AccessTokenAppIdPair : Serializable {
    val token: String?
    val applicationId: String

    constructor(accessToken: AccessToken)
            : this(accessToken.token, FacebookSdk.getApplicationId())

    constructor(
            token: String?,
            applicationId: String) {
        // Empty tokens are stored as null, so a pair built with "" equals and hashes the same as a
        // pair built with null.
        this.token = if (Utility.isNullOrEmpty(token)) null else token
        this.applicationId = applicationId
    }

    override fun equals(other: Any?): Boolean {
        if(other !is AccessTokenAppIdPair) {
            return false
        }
        return Utility.areObjectsEqual(other.token, token) &&
                Utility.areObjectsEqual(other.applicationId, applicationId)
    }

    override fun hashCode(): Int = (token?.hashCode() ?: 0) xor applicationId.hashCode()

    /**
     * Writes the proxy instead of this object. On reading, readResolve turns the proxy back into a
     * pair through the constructor, so the empty-token rule still holds.
     */
    private fun writeReplace(): Any = SerializationProxy(token, applicationId)

    private class SerializationProxy(
            private val token: String?,
            private val appId: String): Serializable {
        private fun readResolve(): Any =
                AccessTokenAppIdPair(token, appId)

        companion object {
            private val serialVersionUID = -2488473066578201069L
        }
    }

    companion object {
        private val serialVersionUID = 1L
    }
}

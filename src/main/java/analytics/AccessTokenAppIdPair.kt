package analytics

import com.facebook.a_2
import com.facebook.internal.e_2
import f4.y_2
import java.io.Serializable

class AccessTokenAppIdPair : Serializable {
    val token: String?
    val applicationId: String

    constructor(accessToken: a_2)
            : this(accessToken.A(), y_2.m())

    constructor(
            token: String?,
            applicationId: String) {
        this.token = if (e_2.Z(token)) null else token
        this.applicationId = applicationId
    }

    override fun equals(other: Any?): Boolean {
        if(other !is AccessTokenAppIdPair) {
            return false
        }
        return e_2.e(other.token, token) &&
                e_2.e(other.applicationId, applicationId)
    }

    /**
     * A null token hashes as 0; pairs equal by both fields get equal hashes.
     */
    override fun hashCode(): Int = (token?.hashCode() ?: 0) xor applicationId.hashCode()

    /**
     * The stream holds only the proxy; readResolve rebuilds through the two-argument constructor,
     * so its token rule runs again.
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

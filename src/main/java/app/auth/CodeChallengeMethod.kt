/*
 * Maps each code challenge method constant to its exact string form, S256 or plain.
 */
package app.auth

enum class CodeChallengeMethod(val value: String) {
    S256("S256"),
    PLAIN("plain");
}

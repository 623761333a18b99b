package errors;

/**
 * One error of a server answer: the form field it belongs to ("email", "additional_info",
 * "general", ...) and its message.
 */
public class ApiError {
    private final String field;
    private final String message;

    public ApiError(String field, String message) {
        this.field = field;
        this.message = message;
    }

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}

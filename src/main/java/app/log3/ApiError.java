package app.log3;

/** Why a call decision or lookup could not be made; the code is the constant's name. */
public enum ApiError {
    DEFAULT, LOOKUP_FAILED, NO_CONNECTION, RESTRICTED;

    public final String code = name();

    public String code() {
        return code;
    }

    public String message() {
        return code;
    }
}

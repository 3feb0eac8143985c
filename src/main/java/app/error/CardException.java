/*
 * Runtime exception tagged with an ErrorSource that marks where the failure arose. Both
 * constructors store the tag and set the reported flag to true.
 */
package app.error;

public class CardException extends RuntimeException {

    public enum ErrorSource {
        Internal,
        Network,
        External;
    }

    private boolean reported;
    private ErrorSource level;

    public CardException(CardException.ErrorSource mLevel, String error) {
        super(error);

        level = mLevel;
        reported = true;
    }

    public CardException(CardException.ErrorSource mLevel, String error, Throwable cause) {
        super(error, cause);

        level = mLevel;
        reported = true;
    }
}

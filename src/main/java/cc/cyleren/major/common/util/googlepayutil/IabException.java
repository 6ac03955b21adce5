package cc.cyleren.major.common.util.googlepayutil;

/**
 * A failed blocking billing call. getResult holds the code and message.
 */
public class IabException extends Exception {
    IabResult result;

    public IabException(int response, String message) {
        this.result = new IabResult(response, message);
    }

    @Override
    public String getMessage() {
        return result.getMessage();
    }

    public IabResult getResult() {
        return this.result;
    }
}

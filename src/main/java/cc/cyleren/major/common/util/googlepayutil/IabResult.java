/*
 * Pairs a billing response code with a readable message; only code 0 counts as success.
 */
package cc.cyleren.major.common.util.googlepayutil;

public class IabResult {
    String  message;
    int responseCode;

    public IabResult(int responseCode, String message) {
        this.responseCode = responseCode;
        // Example: a blank message gives just getResponseDesc(code); "Ok" gives "Ok (response: "
        // plus that description plus ")".
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(responseCode);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(responseCode) + ")";
        }
    }
    public String getMessage() {
        return this.message;
    }
    public int getResponseCode() {
        return this.responseCode;
    }
    public boolean isFailure() {
        return !isSuccess();
    }
    public boolean isSuccess() {
        return this.responseCode == 0;
    }
    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}

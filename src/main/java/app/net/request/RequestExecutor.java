/*
 * An executor receives a Chain holding the current request and next callback; proceed passes a
 * request onward.
 */
package app.net.request;

import anet.channel.request.Request;

import java.util.concurrent.Future;

public interface RequestExecutor {

    Future execute(Chain chain);

    interface Chain {

        Request request();

        RequestCallback next();

        Future proceed(Request request, RequestCallback callback);
    }
}

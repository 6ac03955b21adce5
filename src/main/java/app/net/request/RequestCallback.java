package app.net.request;

import anetwork.channel.interceptor.Callback;

/**
 * The callback a request chain hands on: the network SDK's own interceptor callback.
 */
public interface RequestCallback extends Callback {
}

/*
 * Forwards a failed image request to the loader's error handler, tagged with the cache key
 * captured at construction, so the loader knows which request failed.
 */
package com.mopub.volley.toolbox;

import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;

class VolleyImageErrorListener implements Response.ErrorListener {

    final ImageLoader loader;

    final String cacheKey;

    VolleyImageErrorListener(final ImageLoader loader, final String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        loader.onGetImageError(cacheKey, error);
    }
}

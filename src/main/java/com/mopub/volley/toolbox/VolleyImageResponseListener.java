/*
 * Passes a decoded bitmap to the loader's success handler together with the cache key captured
 * when the listener was built, so the result is matched to that key.
 */
package com.mopub.volley.toolbox;

import android.graphics.Bitmap;

import com.mopub.volley.Response;

class VolleyImageResponseListener implements Response.Listener<Bitmap> {

    final ImageLoader loader;

    final String cacheKey;

    VolleyImageResponseListener(final ImageLoader loader, final String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResponse(final Bitmap response) {
        loader.onGetImageSuccess(cacheKey, response);
    }
}

/*
 * Applies image loader results to a NetworkImageView: the bitmap when one arrives, otherwise the
 * view's default or error resource, where a resource id of zero means none is set.
 */
package com.mopub.volley.toolbox;

import com.mopub.volley.VolleyError;

class NetworkImageViewListener implements ImageLoader.ImageListener {

    final NetworkImageView view;

    final boolean animateOnLoad;

    NetworkImageViewListener(final NetworkImageView view, final boolean animateOnLoad) {
        this.view = view;
        this.animateOnLoad = animateOnLoad;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        if (view.mErrorImageId != 0) {
            view.setImageResource(view.mErrorImageId);
        }
    }

    @Override
    public void onResponse(final ImageLoader.ImageContainer response, final boolean isImmediate) {
        // With animation on, an immediate result is not applied here but posted to the view's
        // message queue through PostedImageResponse, so it is applied on a later pass of the UI
        // thread.
        if (isImmediate && animateOnLoad) {
            view.post(new PostedImageResponse(this, response));
            return;
        }

        if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
        } else if (view.mDefaultImageId != 0) {
            view.setImageResource(view.mDefaultImageId);
        }
    }
}

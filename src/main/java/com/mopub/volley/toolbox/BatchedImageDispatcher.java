/*
 * Delivers every batched image result the loader holds to that result's waiting containers in one
 * pass. It then empties the batch map and clears the loader's pending runnable, so the batch state
 * starts fresh after each delivery.
 */
package com.mopub.volley.toolbox;

class BatchedImageDispatcher implements Runnable {

    final ImageLoader loader;

    BatchedImageDispatcher(final ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        for (final ImageLoader.BatchedImageRequest batchedResponse : loader.mBatchedResponses.values()) {
            for (final ImageLoader.ImageContainer container : batchedResponse.mContainers) {
                // Skip containers that no longer have a listener.
                if (container.mListener == null) {
                    continue;
                }
                if (batchedResponse.getError() == null) {
                    // The bitmap is stored on the container before the listener runs, so the
                    // listener can read it from the container; false marks this as a non-immediate
                    // delivery.
                    container.mBitmap = batchedResponse.mResponseBitmap;
                    container.mListener.onResponse(container, false);
                } else {
                    container.mListener.onErrorResponse(batchedResponse.getError());
                }
            }
        }
        // Clearing happens only after every container has been served, so no result is dropped
        // partway through the loop.
        loader.mBatchedResponses.clear();
        loader.mRunnable = null;
    }
}

package com.evtatix.ad.view;

import android.view.View;

import cn.tutordata.collection.TutorDataAutoTrackHelper;
import cn.tutordata.collection.TutorDataInstrumented;

/**
 * Holds the page position fixed when the listener was created, not the pager's current item.
 */
class ImageClickListener implements View.OnClickListener {
    final ImageCycleView.ImageCycleAdapter adapter;
    final int position;

    ImageClickListener(ImageCycleView.ImageCycleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    @TutorDataInstrumented
    public void onClick(View v) 

{
        adapter.mImageCycleViewListener.onImageClick(position, v);
        // Runs after the client listener, so tracking is skipped if that call throws.
        TutorDataAutoTrackHelper.trackViewOnClick(v);
}
}

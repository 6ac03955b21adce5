package cc.cyleren.major.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout that refreshes from the top and/or the bottom edge of its list. The work
 * is done by the swipy library's layout; this class speaks the app's own direction and listener
 * types.
 */
public class SwipyRefreshLayout extends com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection direction) {
                if (listener != null) {
                    listener.onRefresh(SwipyRefreshLayoutDirection.valueOf(direction.name()));
                }
            }
        });
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        super.setDirection(com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.valueOf(direction.name()));
    }
}

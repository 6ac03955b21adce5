package cc.cyleren.major.view.swiperefresh;

/**
 * Edge a SwipyRefreshLayout refreshes from: pulled down at the top or pulled up at the bottom.
 */
public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM
}

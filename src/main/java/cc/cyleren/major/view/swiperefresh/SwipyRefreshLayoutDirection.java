package cc.cyleren.major.view.swiperefresh;

/**
 * Edge a SwipyRefreshLayout refreshes from: pulled down at the top, pulled up at the bottom, or
 * both.
 */
public enum SwipyRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}

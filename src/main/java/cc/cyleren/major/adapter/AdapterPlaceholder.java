/*
 * Empty package-private class whose only member is a no-argument constructor that does nothing.
 */
package cc.cyleren.major.adapter;

class AdapterPlaceholder {
    AdapterPlaceholder() {
    }
}

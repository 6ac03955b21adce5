/*
 * Declares an empty package-private class with no fields or methods.
 */
package cc.cyleren.major.adapter;

class PlaceholderClassD {}

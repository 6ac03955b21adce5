/*
 * Declares an empty package-private class with no fields or methods.
 */
package cc.cyleren.major.common.util;

class Placeholder {
}

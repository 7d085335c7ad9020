/*
 * Declares a package-private class with no fields or methods.
 */
package cn.gov.cyvito.sz.update;

class EmptyPlaceholder {
}

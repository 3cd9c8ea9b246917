package com.lorvatix.mobile.hke.util;

/**
 * An item that trades its content with another in place, so shuffles leave list order alone.
 */
public interface Swappable<T> {
    void swapWith(T other);
}

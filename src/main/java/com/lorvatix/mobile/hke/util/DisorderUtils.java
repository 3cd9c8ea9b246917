package com.lorvatix.mobile.hke.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Shuffles keys by swapping their contents (Swappable), never by reordering the list: each slot
 * keeps its place and only what it holds moves.
 */
public final class DisorderUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private DisorderUtils() {
    }

    public interface Matcher<T, K> {
        boolean matches(T item, K key);
    }

    /**
     * Shuffles the first n items among themselves.
     */
    public static <T extends Swappable<T>> void shuffleFirst(List<T> items, int n) {
        shuffle(items.subList(0, Math.min(n, items.size())));
    }

    /**
     * Shuffles the items that match none of the excluded keys; the others stay where they are.
     */
    public static <T extends Swappable<T>, K> void shuffleExcluding(List<T> items, Set<K> excluded,
                                                                    Matcher<T, K> matcher) {
        shuffle(movable(items, excluded, matcher));
    }

    /**
     * As shuffleExcluding, but the first n items and the rest are shuffled separately, so no item
     * crosses from one group to the other.
     */
    public static <T extends Swappable<T>, K> void shuffleExcludingCounted(List<T> items, Set<K> excluded,
                                                                           Matcher<T, K> matcher, int n) {
        int split = Math.min(n, items.size());
        shuffle(movable(items.subList(0, split), excluded, matcher));
        shuffle(movable(items.subList(split, items.size()), excluded, matcher));
    }

    private static <T, K> List<T> movable(List<T> items, Set<K> excluded, Matcher<T, K> matcher) {
        List<T> movable = new ArrayList<>();
        for (T item : items) {
            boolean fixed = false;
            for (K key : excluded) {
                fixed |= matcher.matches(item, key);
            }
            if (!fixed) {
                movable.add(item);
            }
        }
        return movable;
    }

    // Fisher-Yates over the items' contents
    private static <T extends Swappable<T>> void shuffle(List<T> items) {
        for (int i = items.size() - 1; i > 0; i--) {
            int j = RANDOM.nextInt(i + 1);
            if (j != i) {
                items.get(i).swapWith(items.get(j));
            }
        }
    }
}

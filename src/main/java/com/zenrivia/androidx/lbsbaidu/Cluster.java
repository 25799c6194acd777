package com.zenrivia.androidx.lbsbaidu;

/**
 * A group of items that an Algorithm puts together for one zoom level.
 *
 * @param <T> the item type
 */
public interface Cluster<T extends ClusterItem> {
}

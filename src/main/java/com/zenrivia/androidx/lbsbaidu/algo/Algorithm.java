package com.zenrivia.androidx.lbsbaidu.algo;

import com.zenrivia.androidx.lbsbaidu.Cluster;
import com.zenrivia.androidx.lbsbaidu.ClusterItem;

import java.util.Collection;
import java.util.Set;

/**
 * Main algorithm for clustering
 *
 * @param <T> the item type to be clustered
 */
public interface Algorithm<T extends ClusterItem> {
    /**
     * 添加项目进行聚类
     *
     * @param item the item to be added into the cluster
     */
    void addItem(T item);

    /**
     * 添加一系列项目进行集群
     *
     * @param items the collection of items to be clustered
     */
    void addItems(Collection<T> items);

    /**
     * Remove all of the items from the container
     */
    void clearItems();

    /**
     * Remove one item from the cluster
     */
    void removeItem(T item);

    /**
     * Calculate the clusters for a given zoom level
     *
     * @return the list of clusters
     */
    Set<? extends Cluster<T>> getClusters(double zoom);

    /**
     * Items added and not yet removed. Unlike getClusters, this takes no zoom level and returns
     * the items themselves, not their grouping.
     */
    Collection<T> getItems();

}

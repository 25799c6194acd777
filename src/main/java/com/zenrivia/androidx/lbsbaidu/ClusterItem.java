package com.zenrivia.androidx.lbsbaidu;

/**
 * An item that an Algorithm groups into clusters.
 */
public interface ClusterItem {
}

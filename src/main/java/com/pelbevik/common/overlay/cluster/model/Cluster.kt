package com.pelbevik.common.overlay.cluster.model

/** One class with [com.pelbevik.common.overlay.util.cluster.Cluster]. */
typealias Cluster<T> = com.pelbevik.common.overlay.util.cluster.Cluster<T>

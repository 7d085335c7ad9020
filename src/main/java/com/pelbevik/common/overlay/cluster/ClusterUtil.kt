package com.pelbevik.common.overlay.cluster

/** One object with [com.pelbevik.common.overlay.util.ClusterUtil]. */
typealias ClusterUtil = com.pelbevik.common.overlay.util.ClusterUtil

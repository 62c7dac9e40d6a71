// Stand-in for LeanCloud's AVQuery (cn.leancloud), not served: only the cache policies the IM
// queries name. Conversations live in memory on this device, so every policy reads the same store.
package cn.leancloud;

public class AVQuery {

    public enum CachePolicy {
        CACHE_ELSE_NETWORK, CACHE_ONLY, NETWORK_ONLY, NETWORK_ELSE_CACHE
    }
}

// Stand-in for the framework core's cache settings of a generated object (the project only holds and passes it on).
package pt.bratevex.dif.utils.cache;

public class CacheInfo {
}

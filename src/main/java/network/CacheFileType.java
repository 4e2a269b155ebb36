/*
 * Lists the cache file kinds, each carrying the file extension that toString also returns.
 */
package network;

public enum CacheFileType {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    CacheFileType(String str) {
        this.extension = str;
    }

    @Override // java.lang.Enum
    public final String toString() {
        return this.extension;
    }
}

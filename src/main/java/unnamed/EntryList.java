package unnamed;

import java.util.List;

/**
 * Holder for a named list of entries with creation time and size.
 */
public class EntryList {
    public String name;
    public List entries;
    public long createdAt;
    public long size;

    public EntryList(String name, List entries, long createdAt, long size) {
        this.name = name;
        this.entries = entries;
        this.createdAt = createdAt;
        this.size = size;
    }
}

// Stands in for com.cm.kinfoc.InfocData of the outside report client: one row of a report table.
// A row holds named fields in the order they were set; report() hands it to KInfocClient, which
// sends it to the report host under the table name given to the constructor.
package com.cm.kinfoc;

import java.util.LinkedHashMap;
import java.util.Map;

public class InfocData {
    private final String tableName;
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public InfocData(String tableName) {
        this.tableName = tableName == null ? "" : tableName;
    }

    /**
     * The product prefix of the table given to the constructor, up to and including its first
     * '_' ("newsrepublicus_active" gives "newsrepublicus_"); subclasses append their own part or
     * return their full name. A name without '_' comes back whole.
     */
    public String getTableName() {
        int end = tableName.indexOf('_');
        return end < 0 ? tableName : tableName.substring(0, end + 1);
    }

    /** The table the row is sent to: the name given to the constructor. */
    String table() {
        return tableName;
    }

    /** Gives every field its default value: runs reset(). */
    public void init() {
        reset();
    }

    /** Drops all fields; subclasses set their fields back to their defaults instead. */
    public void reset() {
        fields.clear();
    }

    public void set(String name, int value) {
        fields.put(name, value);
    }

    public void set(String name, byte value) {
        fields.put(name, value);
    }

    public void set(String name, short value) {
        fields.put(name, value);
    }

    public void set(String name, long value) {
        fields.put(name, value);
    }

    public void set(String name, String value) {
        fields.put(name, value == null ? "" : value);
    }

    /** The fields set so far, as text, in the order they were first set. */
    public Map<String, String> getFields() {
        Map<String, String> copy = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            copy.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return copy;
    }

    /** Sends this row through the shared client. */
    public void report() {
        KInfocClient.getInstance().send(this);
    }

    @Override
    public String toString() {
        return getTableName() + " " + getFields();
    }
}

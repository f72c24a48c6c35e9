/*
 * Collects tag selection records: addTag queues the tag id and name with the fixed tag record type
 * for flush to write.
 */
package com.selmeria.android.sdk_ideal.payload;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TagPayload extends BasePayload {


    private List<KeyValue> entries;


    public TagPayload(Context context) {
        super(context);
        entries = new ArrayList<KeyValue>();
    }

    /**
     * Values are stored as given, so a null id or name is written as the text null.
     */
    public void addTag(String id, String name) {

        entries.add(new KeyValue("tag_id", id));
        entries.add(new KeyValue("tag_name", name));
        entries.add(new KeyValue("data_type", "sdk_tiyanceping_anzhaobiaoqianquti"));
        entries.add(new KeyValue("type_name", "sdk体验测评系统按照标签取题"));


    }

    @Override
    public List<KeyValue> getEntries() {
        return entries;
    }

}

/*
 * Base for the record types: the constructor binds every payload to the shared cache file, and
 * flush serialises a subclass's entry list into one record appended to it.
 */
package com.selmeria.android.sdk_ideal.payload;

import android.content.Context;

import com.selmeria.android.sdk_ideal.manager.CacheFile;
import com.selmeria.android.sdk_ideal.manager.FileStore;
import com.selmeria.android.sdk_ideal.util.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class BasePayload {
    protected final Context context;
    protected FileStore fileStore;
    protected File payloadFile;

    /**
     * The shared CacheFile singleton; each new payload rebinds it to the same path.
     */
    private CacheFile cacheFile;

    public BasePayload(Context context) {
        this.context = context;
        cacheFile = CacheFile.getInstance();
        try {
            // An IOException is only printed; payloadFile still gets the File that createFile
            // assigned before it tried to create the file.
            cacheFile.createFile(context.getCacheDir().getPath()+Constants.dataLogPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        payloadFile = cacheFile.getFile();
    }

    /**
     * Must return the live list, because flush clears whatever list it receives.
     */
    public abstract List<KeyValue> getEntries();

    /**
     * 将采集好的数据从内存中缓冲（写入磁盘上缓存文件）
     */
    public void flush(List<KeyValue> entries) {
        // Example: entries a=1 and b=2 give {"a":"1","b":"2"}&, and an empty list gives {}&.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        for (int i = 0; i < entries.size(); i++) {
            if (i == entries.size() - 1) {
                builder.append(entries.get(i).toString());
            } else {
                builder.append(entries.get(i).toString() + ",");
            }
        }
        builder.append("}").append("&");
        try {
            FileStore.getInstance().writeToFile(payloadFile, builder.toString(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The list is cleared even when the write failed, so a failed record is dropped rather
        // than kept for another try.
        entries.clear();
    }
}

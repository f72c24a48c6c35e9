/*
 * Writes collected records into the cache file and turns the file's contents back into an upload
 * body. Each record is stored as a JSON-like object followed by &. The two build methods split the
 * contents on & and wrap the pieces in a data_list array next to a commit time and a system type.
 */
package com.selmeria.android.sdk_ideal.manager;

import android.annotation.SuppressLint;

import com.selmeria.android.sdk_ideal.payload.KeyValue;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 采集数据缓冲到文件上
 */
@SuppressLint("SimpleDateFormat")
public class FileStore {

    /**
     * Created eagerly; every caller shares this one instance and its output stream field.
     */
    private static FileStore instance = new FileStore();

    private FileOutputStream fileOutputStream;


    private FileStore() {}

    public static FileStore getInstance() {
        return instance;
    }

    /**
     * Does nothing when the file is missing or data is null; append true adds to the end, and
     * false replaces the contents.
     */
    public void writeToFile(File file, String data, boolean append) throws IOException {
        if (!file.exists() || data == null) {
            return;
        }
        if (append) {
            fileOutputStream = new FileOutputStream(file, append);
        } else {
            fileOutputStream = new FileOutputStream(file);
        }
        OutputStreamWriter outputStreamWriter =
                new OutputStreamWriter(fileOutputStream, "UTF-8");
        BufferedWriter bw = new BufferedWriter(outputStreamWriter);
        try {
            bw.write(data);
            bw.flush();
        } finally {
            // Closing the buffered writer also closes the writer and file stream beneath it, so
            // the stream in the field is closed after each call.
            bw.close();
        }
    }

    /**
     * 将缓冲文件里的数据取出来，构造成可发送的json串
     * 
     * @throws Exception
     */
    public String buildPayloadJson(File file) throws Exception {
        // Example: contents {"a":"1"}&{"b":"2"}& split into two items, because split drops the
        // trailing empty string, giving
        // {"commit_time":"<now>","data_list":[{"a":"1"},{"b":"2"}],"system_type":"SDK"}.
        InputStream inStream = new FileInputStream(file);
        String input = readStream(inStream);
        String[] data = input.split("&");
        StringBuilder sb;
        // 如果缓冲区有数据
        if (data.length > 0 && !data[0].equals("")) {
            KeyValue commitTimeProperty =
                    new KeyValue("commit_time", this.formatCommitTime());
            KeyValue systemTimeProperty = new KeyValue("system_type", "SDK");

            sb = new StringBuilder();
            sb.append("{");
            sb.append(commitTimeProperty.toString() + ",");
            sb.append("\"");
            sb.append("data_list");
            sb.append("\"");
            sb.append(":[");
            for (int i = 0; i < data.length; i++) {
                if (i == data.length - 1) {
                    sb.append(data[i]);
                } else {
                    sb.append(data[i] + ",");
                }
            }
            sb.append("],").append(systemTimeProperty.toString() + "}");
            return sb.toString();
        }
        return null;
    }

    /**
     * Works like buildPayloadJson, except that system_type is ANDROID_SDK and the result has no
     * enclosing braces, so it is a bare list of members.
     */
    public String buildAndroidPayloadJson(File jsonValue, int size) throws Exception {
        InputStream inStream = new FileInputStream(jsonValue);
        String input = readStream(inStream);
        String[] data = input.split("&");
        StringBuilder sb = null;
        if (data.length > 0 && !data[0].equals("")) {
            KeyValue commitTimeProperty =
                    new KeyValue("commit_time", this.formatCommitTime());
            KeyValue systemTimeProperty = new KeyValue("system_type", "ANDROID_SDK");
            sb = new StringBuilder();
            sb.append(commitTimeProperty.toString() + ",");
            sb.append("\"");
            sb.append("data_list");
            sb.append("\"");
            sb.append(":[");
            for (int i = 0; i < data.length; i++) {
                if (i == data.length - 1) {
                    sb.append(data[i]);
                } else {
                    sb.append(data[i] + ",");
                }
            }
            sb.append("],").append(systemTimeProperty.toString());
            return sb.toString();
        }
        return null;
    }

    /**
     * Uses local time at second precision, with a new formatter on each call.
     */
    private String formatCommitTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Reads byte by byte into memory, decodes with the platform default charset, and closes
     * inStream when reading succeeds.
     */
    public String readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int b;
        while ((b = inStream.read()) != -1) {
            outputStream.write(b);
        }
        String result = outputStream.toString();

        outputStream.close();
        inStream.close();

        return result;
    }

}

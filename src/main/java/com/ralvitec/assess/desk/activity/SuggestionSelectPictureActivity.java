/*
 * Builds the picture list once storage reading is allowed, either at once or after the permission
 * answer, and keeps the ticked paths in selected, which the grid adapter reads to draw each tick.
 * maxCount is fixed at start from the pictures the form already holds; onItemClick is the only
 * place selected changes, and the 完成 label is redrawn after each tap. Back finishes without a
 * result.
 */
package com.ralvitec.assess.desk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvitec.assess.desk.R;
import com.ralvitec.assess.desk.util.ImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相册: lists the photos in the device's DCIM and Pictures folders, newest first, and lets the user
 * tick as many as the form still has room for (a form holds at most four, counting the Bundle list
 * "allSelectedPicture" it passes in). 完成 returns the ticked paths as the Serializable ArrayList
 * "intent_selected_picture".
 */
public class SuggestionSelectPictureActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final int MAX_PICTURES = 4;
    private static final int REQUEST_STORAGE = 1;

    private final List<String> pictures = new ArrayList<String>();
    private final ArrayList<String> selected = new ArrayList<String>();
    private int maxCount;
    private TextView doneText;
    private PictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        ArrayList<String> already = getIntent().getStringArrayListExtra("allSelectedPicture");
        // Room left on the form: with three pictures already passed in, maxCount is 4 - 3 = 1;
        // with no list it is 4. More than four passed in gives a negative value, so every new tick
        // is refused.
        maxCount = MAX_PICTURES - (already == null ? 0 : already.size());

        ((TextView) findViewById(R.id.tvTitle)).setText("选择图片");
        findViewById(R.id.llBack).setOnClickListener(this);
        doneText = (TextView) findViewById(R.id.right_name);
        doneText.setVisibility(View.VISIBLE);
        doneText.setOnClickListener(this);
        GridView grid = (GridView) findViewById(R.id.gv_pictures);
        adapter = new PictureAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        updateDoneText();

        // Without read access the list stays empty until onRequestPermissionsResult reports a
        // grant; a denial leaves the grid empty.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_STORAGE);
        } else {
            loadPictures();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, hence the length check before
        // reading the first entry.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        }
    }

    private void loadPictures() {
        List<File> files = new ArrayList<File>();
        // Both public folders are walked into one list; a missing folder or one that can't be
        // listed yields no files.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files, 0);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files, 0);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Comparing b to a sorts by modification time descending, so the newest photo is
                // first: a file changed at 2000 ms comes before one at 1000 ms.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        pictures.clear();
        for (File file : files) {
            pictures.add(file.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
    }

    private void collect(File dir, List<File> into, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            // Depth counts folders below the starting one: from 0, subfolders are entered down to
            // depth 3, and folders found at depth 3 are not entered.
            if (child.isDirectory() && depth < 3) {
                collect(child, into, depth + 1);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                into.add(child);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = pictures.get(position);
        // A tap on a ticked picture always unticks it, even when the form is full; a new tick is
        // added only while room is left, else the toast names the overall limit of four.
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() < maxCount) {
            selected.add(path);
        } else {
            Toast.makeText(this, "最多只能选择" + MAX_PICTURES + "张图片", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        updateDoneText();
    }

    private void updateDoneText() {
        // Math.max keeps the shown limit at 0 when more than four pictures were passed in.
        doneText.setText("完成(" + selected.size() + "/" + Math.max(maxCount, 0) + ")");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_name) {
            Intent data = new Intent();
            // selected is an ArrayList, so it travels as the Serializable extra the form reads
            // back.
            data.putExtra("intent_selected_picture", selected);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.llBack) {
            finish();
        }
    }

    class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused; each call sets both the image and the tick, so a reused
            // cell does not keep a previous picture's tick.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_picture_item, parent, false);
            }
            String path = pictures.get(position);
            ImageLoader.getInstance().displayImage("file://" + path,
                    (ImageView) convertView.findViewById(R.id.iv_picture), ImageOptions.ROUNDED_20_OPTIONS);
            ((ImageView) convertView.findViewById(R.id.iv_check)).setImageResource(
                    selected.contains(path) ? R.drawable.radio_on : R.drawable.radio_off);
            return convertView;
        }
    }
}

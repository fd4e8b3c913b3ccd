// Replacement of com.learnncode.mediachooser's BucketHomeFragmentActivity (the library is not served by
// any registry): lists the video files found under external storage, newest first; the user ticks up
// to MediaChooser's limit (videos over its size are refused) and taps "确定", which answers RESULT_OK
// with the ArrayList<String> "list" of the ticked paths.
package com.learnncode.mediachooser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.learnncode.mediachooser.MediaChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Walks the folders under external storage itself, skipping names that start with "." and stopping
 * 12 levels down, and lists the video files it finds by extension in one flat list. The library's
 * activity differs: it reads videos from the platform's media store and groups them by folder.
 */
public class BucketHomeFragmentActivity extends Activity {

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
            "mp4", "3gp", "3g2", "mkv", "avi", "mov", "m4v", "webm", "flv", "wmv", "mpg", "mpeg", "ts"));
    /** Folders deeper than this are not searched (guards against link loops). */
    private static final int MAX_DEPTH = 12;

    private final List<File> videos = new ArrayList<File>();
    private ArrayAdapter<String> adapter;
    private ListView list;
    private TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        header.setPadding(pad, pad, pad, pad);
        header.setText("正在查找视频…");
        layout.addView(header);

        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice,
                new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTick(position);
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(done);
        setContentView(layout);

        final File root = Environment.getExternalStorageDirectory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<File> found = new ArrayList<File>();
                collect(root, 0, found);
                Collections.sort(found, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(b.lastModified(), a.lastModified());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(found);
                    }
                });
            }
        }, "video-scan").start();
    }

    private static void collect(File dir, int depth, List<File> found) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collect(file, depth + 1, found);
            } else {
                int dot = name.lastIndexOf('.');
                if (dot >= 0 && VIDEO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                    found.add(file);
                }
            }
        }
    }

    private void show(List<File> found) {
        videos.clear();
        videos.addAll(found);
        adapter.clear();
        for (File video : videos) {
            adapter.add(String.format(Locale.ROOT, "%s  (%.1f MB)\n%s", video.getName(),
                    video.length() / (1024f * 1024f), video.getParent()));
        }
        updateHeader();
    }

    private void onTick(int position) {
        if (!list.isItemChecked(position)) {
            updateHeader();
            return;
        }
        int limit = MediaChooser.getSelectionLimit();
        long maxBytes = MediaChooser.getVideoSize() * 1024L * 1024L;
        if (videos.get(position).length() > maxBytes) {
            list.setItemChecked(position, false);
            Toast.makeText(this, "视频不能超过" + MediaChooser.getVideoSize() + "MB", Toast.LENGTH_SHORT).show();
        } else if (list.getCheckedItemCount() > limit) {
            list.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + limit + "个视频", Toast.LENGTH_SHORT).show();
        }
        updateHeader();
    }

    private ArrayList<String> tickedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < videos.size(); i++) {
            if (checked.get(i)) {
                paths.add(videos.get(i).getAbsolutePath());
            }
        }
        return paths;
    }

    private void updateHeader() {
        if (videos.isEmpty()) {
            header.setText("没有找到视频");
            return;
        }
        int limit = MediaChooser.getSelectionLimit();
        header.setText("选择视频 " + list.getCheckedItemCount()
                + (limit == Integer.MAX_VALUE ? "" : "/" + limit));
    }

    private void confirm() {
        ArrayList<String> paths = tickedPaths();
        if (paths.isEmpty()) {
            Toast.makeText(this, "请选择视频", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("list", paths));
        finish();
    }
}

// Replacement of com.nbsp.materialfilepicker's FilePickerActivity (the library is not served by any
// registry): browses external storage from its root, listing folders and the files the filter lets
// through; tapping a folder opens it, ".." or the back key goes up, tapping a file answers RESULT_OK
// with its absolute path in "result_file_path".
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends Activity {

    // Keys of the options MaterialFilePicker passes in.
    public static final String EXTRA_FILTER = "filter";
    public static final String EXTRA_FILTER_DIRECTORIES = "filter_directories";
    public static final String EXTRA_HIDDEN_FILES = "hidden_files";
    private static final String RESULT_FILE_PATH = "result_file_path";
    private static final String UP = "..";

    private Pattern filter;
    private boolean filterDirectories;
    private boolean hiddenFiles;
    private File root;
    private File current;
    private TextView pathView;
    private ArrayAdapter<String> adapter;
    private final List<File> shown = new ArrayList<File>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        filter = (Pattern) intent.getSerializableExtra(EXTRA_FILTER);
        filterDirectories = intent.getBooleanExtra(EXTRA_FILTER_DIRECTORIES, true);
        hiddenFiles = intent.getBooleanExtra(EXTRA_HIDDEN_FILES, false);
        root = Environment.getExternalStorageDirectory();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        pathView.setPadding(pad, pad, pad, pad);
        layout.addView(pathView);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = shown.get(position);
                if (file == null) {
                    open(current.getParentFile());
                } else if (file.isDirectory()) {
                    open(file);
                } else {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getAbsolutePath()));
                    finish();
                }
            }
        });
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        open(root);
    }

    @Override
    public void onBackPressed() {
        if (current != null && !current.equals(root) && current.getParentFile() != null) {
            open(current.getParentFile());
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /** Lists dir: ".." (below the root), then its folders, then its files, each by name. */
    private void open(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        shown.clear();
        adapter.clear();
        if (!dir.equals(root)) {
            shown.add(null);
            adapter.add(UP);
        }
        File[] files = dir.listFiles();
        List<File> entries = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File file : entries) {
            if (isListed(file)) {
                shown.add(file);
                adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
    }

    private boolean isListed(File file) {
        if (!hiddenFiles && file.getName().startsWith(".")) {
            return false;
        }
        if (filter == null || (file.isDirectory() && !filterDirectories)) {
            return true;
        }
        return filter.matcher(file.getName()).matches();
    }
}

/*
 * Lets the user pick favourite apps from the launchable activities and hands the pick back to the
 * caller. startForResult packs the current favourites into the intent as a "package/activity;"
 * string. onCreate splits that string, queries the launcher activities and checks each row whose
 * entry matches. onClick walks the same launchableApps list by index, keeps the checked rows and
 * returns them joined the same way. The list view and launchableApps share positions, so row i
 * always stands for launchableApps.get(i).
 */
package com.lorrivo.galaxytheme.s8iconpack;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the launchable apps with the current favourites checked, and returns the checked ones as
 * a favourites list in EXTRA_APPS.
 */
public class ChoseAppsActivity extends Activity implements View.OnClickListener {

    /**
     * The key is used both ways: it carries the current favourites into the chooser and the chosen
     * apps back in the result.
     */
    static final String EXTRA_APPS = "apps";

    private List<ResolveInfo> launchableApps;

    private ListView listView;

    /**
     * The caller gets the answer in onActivityResult under requestCode, with RESULT_OK only after
     * the OK button; a back press leaves the activity's default cancelled result.
     */
    public static void startForResult(Activity activity, ArrayList<ResolveInfo> apps, String title, int requestCode) {
        Intent intent = new Intent(activity, ChoseAppsActivity.class);
        intent.putExtra(EXTRA_APPS, join(apps));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The form that AppUtils.parseAppList reads: a "package/activity;" entry for each app.
     */
    private static String join(List<ResolveInfo> apps) {
        // Each entry, the last one included, ends with ';', so two apps give "p1/a1;p2/a2;" and an
        // empty list gives "".
        StringBuilder category = new StringBuilder();
        for (ResolveInfo app : apps) {
            category.append(entry(app)).append(';');
        }
        return category.toString();
    }

    private static String entry(ResolveInfo app) {
        return app.activityInfo.packageName + "/" + app.activityInfo.name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));

        PackageManager packageManager = getPackageManager();
        launchableApps = packageManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // Entries are matched as whole "package/activity" strings; split drops the trailing empty
        // piece left by the final ';'.
        List<String> current = Arrays.asList(getIntent().getStringExtra(EXTRA_APPS).split(";"));
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : launchableApps) {
            labels.add(app.loadLabel(packageManager));
        }

        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        // Check states are set per position after the adapter is attached, so index i follows the
        // order of launchableApps.
        for (int i = 0; i < launchableApps.size(); i++) {
            listView.setItemChecked(i, current.contains(entry(launchableApps.get(i))));
        }

        Button okButton = new Button(this);
        okButton.setId(android.R.id.button1);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 lets the list take all the space the OK button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(okButton);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        // The result follows the package manager's query order, not the order the favourites were
        // saved in.
        List<ResolveInfo> chosen = new ArrayList<>();
        for (int i = 0; i < launchableApps.size(); i++) {
            if (listView.isItemChecked(i)) {
                chosen.add(launchableApps.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_APPS, join(chosen)));
        finish();
    }
}

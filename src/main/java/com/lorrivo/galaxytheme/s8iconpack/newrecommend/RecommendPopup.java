/*
 * Builds the floating recommendation window: a header naming the just-installed app, an open
 * button for it, a close button and four recommendation slots. The owning service constructs it
 * and calls shouldShow, which checks the enabled setting and fills the slots. The service calls
 * show only when shouldShow returns true, and hide removes the window. Each filled slot carries
 * its AdItem as the view tag, and onClick reads that tag. Every click path ends by broadcasting
 * the close action, which tears down both the window and the service.
 */
package com.lorrivo.galaxytheme.s8iconpack.newrecommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.ch.ChargingVersionService;
import com.s.ad.AdAppRecommendActivity;
import com.s.ad.AdItem;
import com.lorrivo.galaxytheme.s8iconpack.R;
import com.lorrivo.galaxytheme.s8iconpack.util.BitmapUtil;
import com.lorrivo.galaxytheme.s8iconpack.util.FileUtil;

import java.util.ArrayList;
import java.util.Random;

public final class RecommendPopup implements OnClickListener {

    private View closeButton;

    private TextView titleText;
    private TextView percentText;
    private View openButton;

    private TextView title1, title2, title3, title4;

    private ImageView icon1, icon2, icon3, icon4;

    private View item1, item2, item3, item4;

    private View rootView;

    private WindowManager windowManager;

    private LayoutInflater inflater;

    /**
     * Window parameters are set once in the constructor and reused by every show call.
     */
    private LayoutParams layoutParams;

    /**
     * Package-visible so the open and close listeners can start activities and send broadcasts
     * with it.
     */
    Context context;

    public RecommendPopup(Context context, String pkg) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the view is attached only when show adds it to the window
        // manager.
        rootView = inflater.inflate(R.layout.new_recommend_view, null, false);

        titleText = (TextView) rootView.findViewById(R.id.title);
        percentText = (TextView) rootView.findViewById(R.id.subtitle);

        String appName = "";
        // An unknown or null package makes the lookup throw. appName then stays empty, and the
        // title format is filled with an empty name.
        try {
            appName = (String) context.getPackageManager().getApplicationInfo(pkg, 0).loadLabel(context.getPackageManager());
        } catch (Exception ignored) {
        }
        titleText.setText(String.format(context.getString(R.string.charging_app_popup_installed), appName));

        // nextInt(20) gives 0 to 19, so the shown value ranges from 70% to 89%; a draw of 5, for
        // example, yields "75%".
        int random = new Random().nextInt(20);
        percentText.setText(String.format(context.getString(R.string.charging_app_popup_percent), (70 + random) + "%"));

        openButton = rootView.findViewById(R.id.open_btn);

        openButton.setOnClickListener(new LaunchClickListener(this, pkg));

        title1 = (TextView) rootView.findViewById(R.id.title1);
        title2 = (TextView) rootView.findViewById(R.id.title2);
        title3 = (TextView) rootView.findViewById(R.id.title3);
        title4 = (TextView) rootView.findViewById(R.id.title4);

        icon1 = (ImageView) rootView.findViewById(R.id.icon1);
        icon2 = (ImageView) rootView.findViewById(R.id.icon2);
        icon3 = (ImageView) rootView.findViewById(R.id.icon3);
        icon4 = (ImageView) rootView.findViewById(R.id.icon4);

        item1 = rootView.findViewById(R.id.item1);
        item2 = rootView.findViewById(R.id.item2);
        item3 = rootView.findViewById(R.id.item3);
        item4 = rootView.findViewById(R.id.item4);

        // All four slots share this object's onClick, which tells them apart only by their tag.
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        item4.setOnClickListener(this);

        closeButton = rootView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new DismissClickListener(this));

        // The window is top-left aligned, full width and translucent. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the view pass to windows behind it.
        layoutParams = new LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.type = LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSLUCENT;

    }

    public final void show() {
        // Adding a view that is already attached makes the window manager throw, so the view is
        // added only while it has no parent.
        if (rootView.getParent() == null) {
            try {
                windowManager.addView(rootView, layoutParams);
            } catch (Exception ignored) {
            }
        }
    }


    public final void hide() {
        try {
            // Removing a view that isn't attached throws, so calling hide twice or before show
            // just hits the ignored catch.
            windowManager.removeView(rootView);
        } catch (Exception ignored) {

        }
    }


    /**
     * Opens the link of the recommended app set as the tapped slot's tag, then closes the popup.
     * A slot left without an app has no tag, and the tap does nothing.
     */
    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((AdItem) view.getTag()).clickUrl));
            // The context is a service, so the activity needs a task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Sent only after the activity starts, so a failed start leaves the popup open.
            NewInstallNotifyService.sendCloseBroadcast(context);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false when recommendations are disabled or the list is empty. When it returns true,
     * fillItems has already set the slot views.
     */
    public final boolean shouldShow() {
        if (!ChargingVersionService.isRecommendEnabled(context)) {
            return false;
        }
        // fillItems clears, refills and removes from this list in place as it assigns slots.
        ArrayList list = AdAppRecommendActivity.getRecommendApps(context);

        if (!fillItems(list)) {
            return false;
        }
        return true;
    }

    private ArrayList items = new ArrayList();

    /**
     * Fills up to four slots from the list and returns false only when the list is empty. With
     * more than four entries, every Play link is kept, and if there are fewer than four the rest
     * are drawn at random from the others. With four or fewer entries, all are used. For example,
     * six entries with two Play links leave the two Play items plus two random others of distinct
     * packages.
     */
    private boolean fillItems(ArrayList list) {

        // first : filter google play items
        ArrayList<AdItem> playItems = new ArrayList<>();
        ArrayList<AdItem> otherItems = new ArrayList<>();

        boolean result = false;
        if (list.size() <= 0) {
            result = false;
        } else {
            // keep only google play items, topped up with random others to four
            if (list.size() > 4) {
                for (AdItem item : (ArrayList<AdItem>) list) {
                    // An item counts as a Play link when its URL contains the store's web host or
                    // starts with the market scheme.
                    if (item.clickUrl.contains("play.google.com") || item.clickUrl.startsWith("market://")) {
                        playItems.add(item);
                    } else {
                        otherItems.add(item);
                    }
                }
                // The list now holds only Play items. With four or more, no others are added, and
                // the draw below picks four of them at random.
                list.clear();
                list.addAll(playItems);
                if (list.size() < 4) {
                    int index;
                    AdItem item;
                    Random random = new Random();
                    StringBuilder selected = new StringBuilder();
                    // Each drawn item leaves otherItems, picked or not, so the loop ends when
                    // they run out.
                    while (list.size() < 4 && otherItems.size() > 0) {
                        index = random.nextInt(otherItems.size());
                        item = otherItems.remove(index);
                        // Skips an item whose package name already appears in the semicolon-joined
                        // string of picked names.
                        if (!selected.toString().contains(item.packageName)) {
                            selected.append(item.packageName + ";");
                            list.add(item);
                        }
                    }
                }
            }

            // Second pass: draws random indices until four slots are set or the list runs out.
            // Each drawn item is removed whether placed or skipped as a duplicate, so the loop
            // always ends. With fewer than four distinct packages, the remaining slots get no
            // title, icon or tag.
            int index;
            AdItem item;
            Random random = new Random();
            StringBuilder selected = new StringBuilder();

            int i = 0;
            // i counts the filled slots and picks which of the four views the current item goes
            // into.
            while (i < 4 && list.size() > 0) {
                index = random.nextInt(list.size());
                item = (AdItem) list.get(index);

                if (selected.toString().contains(item.packageName)) {
                    list.remove(index);
                } else {
                    if (i == 0) {
                        title1.setText(item.title);
                        item1.setTag(item);
                        // A cached icon file is decoded at once. Otherwise a gray placeholder
                        // shows while ImageLoadTask downloads the icon in the background.
                        if (FileUtil.fileExists(item.iconPath)) {
                            icon1.setImageBitmap(BitmapUtil.decodeFile(item.iconPath));
                        } else {
                            icon1.setImageResource(R.drawable.app_icon_gray_circle);
                            ImageLoadTask task = new ImageLoadTask(this);
                            task.bindTarget(icon1);
                            task.execute(new String[]{item.iconUrl, item.packageName});
                        }
                    } else if (i == 1) {
                        title2.setText(item.title);
                        item2.setTag(item);
                        if (FileUtil.fileExists(item.iconPath)) {
                            icon2.setImageBitmap(BitmapUtil.decodeFile(item.iconPath));
                        } else {
                            icon2.setImageResource(R.drawable.app_icon_gray_circle);
                            ImageLoadTask task = new ImageLoadTask(this);
                            task.bindTarget(icon2);
                            task.execute(new String[]{item.iconUrl, item.packageName});
                        }
                    } else if (i == 2) {
                        title3.setText(item.title);
                        item3.setTag(item);
                        if (FileUtil.fileExists(item.iconPath)) {
                            icon3.setImageBitmap(BitmapUtil.decodeFile(item.iconPath));
                        } else {
                            icon3.setImageResource(R.drawable.app_icon_gray_circle);
                            ImageLoadTask task = new ImageLoadTask(this);
                            task.bindTarget(icon3);
                            task.execute(new String[]{item.iconUrl, item.packageName});
                        }
                    } else if (i == 3) {
                        title4.setText(item.title);
                        item4.setTag(item);
                        if (FileUtil.fileExists(item.iconPath)) {
                            icon4.setImageBitmap(BitmapUtil.decodeFile(item.iconPath));
                        } else {
                            icon4.setImageResource(R.drawable.app_icon_gray_circle);
                            ImageLoadTask task = new ImageLoadTask(this);
                            task.bindTarget(icon4);
                            task.execute(new String[]{item.iconUrl, item.packageName});
                        }
                    }

                    // Recorded before removal so later draws of the same package are skipped.
                    selected.append(item.packageName + ";");
                    list.remove(index);

                    i++;
                }
            }
            // True even when fewer than four slots were filled, because the list was non-empty.
            result = true;
        }

        return result;
    }


}

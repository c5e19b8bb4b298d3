/*
 * Shows a fixed set of app logos taken from drawable resources in a RecyclerView, where position i
 * pairs images[i] with pkgname[i]. Binding loads the drawable with Glide and sets a click
 * listener. A click asks for confirmation before opening the store page for that row's package.
 * openAppRating tries the Play Store app first and falls back to the web page.
 */
package com.jalvevio.snakephotoframeeditor.photo.adapter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvevio.snakephotoframeeditor.photo.R;

import java.util.List;

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.OurApp> {

    /**
     * Drawable resource ids, indexed in step with pkgname.
     */
    private int[] images;
    private String[] pkgname;
    private Context ctx;

    /**
     * The arrays are stored as given. images must be at least as long as pkg, because the row
     * count comes from pkg.length and each row reads images at the same index.
     */
    public AppAdapter(int[] itemlist, String[] pkg, Context context) {
        images =  itemlist;
        pkgname = pkg;
        ctx = context;
    }

    @NonNull
    @Override
    public OurApp onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.our_app_layout,parent,false);
        return new AppAdapter.OurApp(v);
    }

    @Override
    public void onBindViewHolder(@NonNull OurApp holder, int position) {

        // Captured as final so the click listener opens the package for this row.
        final String pack = pkgname[position];
         int drawableId = images[position];

        // Glide accepts a resource id directly, and the loader placeholder shows while the
        // drawable decodes.
        Glide.with(ctx).load(drawableId)
                .apply(new RequestOptions().placeholder(R.drawable.loader))
                .into(holder.logo);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertMessage(pack);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts packages, not images, so if images is shorter, binding throws
        // ArrayIndexOutOfBoundsException.
        return pkgname.length;
    }

    public class OurApp extends RecyclerView.ViewHolder {

        ImageView logo;

        public OurApp(@NonNull View itemView) {
            super(itemView);
            // The row layout is shared with AipAppsAdapter and must contain an ImageView with id
            // logo.
            logo = itemView.findViewById(R.id.logo);
        }
    }

    private void alertMessage(final String pkg) {
        // "Yes" calls openAppRating. "No" does nothing beyond the dialog closing on its own.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        openAppRating(ctx,pkg);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        // ctx must be an Activity context, since showing a dialog needs a window token.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage("Are you sure you want to Open Play Store?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }


    public static void openAppRating(Context context, String pkgName) {


        boolean marketFound = false;


        final Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + pkgName));


        // Returns every activity that can handle the market URI, so more than one store app may be
        // listed.
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // The first result from the Play Store app's package is used, and the loop stops
            // there.
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                final ActivityInfo otherAppActivity = otherApp.activityInfo;
                final ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );

                // NEW_TASK allows the launch from a non-Activity context. The other two flags
                // reuse the store's task and clear any screens above the details page.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Setting the component sends the intent straight to that activity, without a
                // chooser.
                marketIntent.setComponent(componentName);
                context.startActivity(marketIntent);
                marketFound = true;
                break;

            }
        }


        // Fallback when the Play Store app is not found. If nothing handles https either,
        // startActivity throws ActivityNotFoundException.
        if (!marketFound) {
            final Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));


            context.startActivity(webIntent);
        }

    }
}

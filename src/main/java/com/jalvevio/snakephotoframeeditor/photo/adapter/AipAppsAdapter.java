/*
 * Shows a list of ApiApps entries as logos in a RecyclerView and sends the user to each entry's
 * store page. onBindViewHolder loads the entry's image URL with Glide and attaches a click
 * listener. A click first asks for confirmation through alertMessage, and only the "Yes" button
 * calls openAppRating with the entry's package name. openAppRating tries the Play Store app and
 * otherwise falls back to the store's web page.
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

import java.util.ArrayList;
import java.util.List;

public class AipAppsAdapter extends RecyclerView.Adapter<AipAppsAdapter.OnlineAppsViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied, so a caller that changes this list must notify the adapter
     * before the rows reflect the change.
     */
    private ArrayList<ApiApps>  ApiAppsList;

    public AipAppsAdapter(Context mcontext, ArrayList<ApiApps> ApiAppsList){
        mContext =mcontext;
        this.ApiAppsList = ApiAppsList;
    }

    @NonNull
    @Override
    public AipAppsAdapter.OnlineAppsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses the same layout, and OnlineAppsViewHolder expects it to contain an
        // ImageView with id logo.
        View v = LayoutInflater.from(mContext).inflate(R.layout.our_app_layout,viewGroup,false);
        return new OnlineAppsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AipAppsAdapter.OnlineAppsViewHolder onlineAppsViewHolder, int i) {
        // currentItem is final so the click listener below captures the entry for this bind;
        // rebinding the holder to another position replaces the listener.
        final ApiApps currentItem = ApiAppsList.get(i);
        String imageurl = currentItem.getImageUrl();

        // The loader drawable shows until the download finishes, and Glide clears any earlier
        // request on the same ImageView when a recycled row is bound again.
        Glide.with(mContext).load(imageurl)
                .apply(new RequestOptions().placeholder(R.drawable.loader))
                .into(onlineAppsViewHolder.mimageView);
                onlineAppsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertMessage(currentItem.getPkgName());

            }
        });


    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return ApiAppsList.size();
    }

    public class OnlineAppsViewHolder extends RecyclerView.ViewHolder {
        public ImageView mimageView;

        public OnlineAppsViewHolder(@NonNull View itemView) {
            super(itemView);
            mimageView = itemView.findViewById(R.id.logo);
        }
    }

    private void alertMessage(final String pkg) {
        // One listener serves both buttons: which is BUTTON_POSITIVE for "Yes" and BUTTON_NEGATIVE
        // for "No". "No" does nothing beyond letting the dialog close on its own.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        openAppRating(mContext,pkg);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        // Showing a dialog needs a window token, so mContext must be an Activity context for
        // show() to work.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Are you sure you want to Open Play Store?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }


    /**
     * Static, so it can be called without an adapter instance; it needs only a Context that can
     * start activities.
     */
    public static void openAppRating(Context context, String pkgName) {


        boolean marketFound = false;


        final Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + pkgName));


        // Returns every activity that can handle the market URI, so several store apps may appear;
        // flags 0 adds no extra filtering.
        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(marketIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // Only an activity from the Play Store app's package is accepted, so other apps that
            // also claim market URIs are skipped.
            if (otherApp.activityInfo.applicationInfo.packageName
                    .equals("com.android.vending")) {

                final ActivityInfo otherAppActivity = otherApp.activityInfo;
                final ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );

                // NEW_TASK lets the launch work from a non-Activity context. RESET_TASK_IF_NEEDED
                // and CLEAR_TOP bring the store's task forward with the details screen on top,
                // instead of stacking on old screens.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Pinning the component skips the app chooser and sends the intent straight to the
                // matched store activity.
                marketIntent.setComponent(componentName);
                context.startActivity(marketIntent);
                marketFound = true;
                break;

            }
        }


        // Reached when no Play Store activity handled the market URI. The https page then opens in
        // whatever app handles web links, and if none does, startActivity throws
        // ActivityNotFoundException.
        if (!marketFound) {
            final Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName));


            context.startActivity(webIntent);
        }

    }


}

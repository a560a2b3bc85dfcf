/*
 * Turns a pixel array sent as JSON from the game script into a PNG in the app cache, then offers
 * it with a caption through the system share chooser. The constructor casts its context to
 * AppActivity, so it must be given that activity. shareScreenshot catches every exception and only
 * prints it, so the caller gets no result or error back.
 */
package com.cocos.game;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareManager {
    public static final String TAG = "ShareManager";

    private AppActivity appActivity;
    private Context context;
    public ShareManager(Context context) {
        appActivity = (AppActivity)context;
        this.context = context;
    }

    public void shareScreenshot(String data) {
        try {
            // Makes the next showAdIfAvailable call, made when the app returns from the share
            // target, skip its ad once and clear the flag.
            AppActivity.watchedAds = true;
            JSONObject json = new JSONObject(data);
            String text = json.getString("text");
            JSONArray jsonArr = json.getJSONArray("image");
            int width = json.getInt("w");
            int height = json.getInt("h");            
            // Sized by the JSON array, but only width*height entries are read; a shorter array
            // makes getInt throw, which the outer catch absorbs.
            int[] buffInt = new int[jsonArr.length()];
            int k = 0;
            // rows are read bottom-up to flip the image vertically
            for(int i = height - 1; i >= 0; i--){
                for (int j = 0; j < width; j++) {
                    // With w=2 and h=2, k=0 and k=1 take indices 2 and 3 (the last row), then k=2
                    // and k=3 take indices 0 and 1.
                    int index = i * width + j;
                    buffInt[k] = jsonArr.getInt(index);
                    k++;
                }
            }
           // Each int is used as an ARGB colour; createBitmap throws if the buffer holds fewer
           // than width*height values.
           Bitmap bm = Bitmap.createBitmap(buffInt, width, height, Bitmap.Config.ARGB_8888);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            File pmPath = new File(context.getCacheDir(), "PM_FOTO");
            if(!pmPath.exists()){
                pmPath.mkdir();
            }
            // The name is fixed, so each share overwrites the previous screenshot.
            File postImagePath = new File(pmPath,  "shareScreenShot.png");
            try {
                OutputStream fOut = new FileOutputStream(postImagePath);
                bm.compress(Bitmap.CompressFormat.PNG, 100, fOut); // saving the Bitmap to a file as PNG
                fOut.flush();
                fOut.close(); // do not forget to close the stream
            } catch (Exception e)
            {
                // A failed write is logged and nothing is shared.
                e.printStackTrace();
                return;
            }
            // The authority must match a FileProvider declared with the package name plus
            // ".provider", or this call throws.
            Uri bmpUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", postImagePath);
            
            share.putExtra(Intent.EXTRA_TEXT, text+" https://games.example/share");
            share.putExtra(Intent.EXTRA_TITLE, "Gasing Penghapus Master");
            share.putExtra(Intent.EXTRA_STREAM, bmpUri);
            
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("image/*");

            Intent intentChooser = Intent.createChooser(share, "Share to..");
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intentChooser, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, bmpUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            context.startActivity(intentChooser);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}

/*
 * Shows the wallpapers held in the shared list Constant.wallpaperList as swipeable full-screen
 * pages, opening at the position passed in the intent. Each page selection refreshes the favourite
 * icon and the views text, and asks the server for that wallpaper's counts. Every 20th selection
 * fetches another page of wallpapers and appends it to the shared list. Download and share taps
 * check storage permission and then go through the helper's interstitial ad. The ad listener's
 * callback starts a WallpaperFileTask on the current page's image URL. Count results are written
 * back into the list items and into the local database through DBHelper.
 */
package com.almevo.poseapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.asynctask.LoadWallpaper;
import app.base.interfaces.InterAdListener;
import app.base.interfaces.WallpaperListener;
import app.base.items.ItemWallpaper;
import app.base.utils.AppHelper;
import app.base.utils.AppSettings;
import app.base.utils.Constant;
import app.base.utils.DBHelper;

import com.almevo.utils.TouchImageView;
import com.google.android.gms.ads.AdSize;
import com.mehndi.designideas.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallPaperDetailsActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public ImageView favIcon;
    public RelativeLayout bgLayout;
    public LoadWallpaper wallpaperLoader;
    /**
     * Pager index taken from the "pos" extra, defaulting to 0.
     */
    public int startPos;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public final int permissionRequestCode = 102;
    /**
     * Page selections since the last batch load, reset to 0 when it reaches 20.
     */
    public int pageChangeCount = 0;

    public DBHelper favDb;
    public AppHelper uiHelper;
    public LinearLayout downloadLayout, shareLayout, favLayout;
    /**
     * Next page number to request from the feed; it starts at 1 and advances only after a
     * non-empty batch arrives.
     */
    public int page = 1;
    public Boolean fromLatest = false, isMan = false;
    public ViewPager pager;
    /**
     * Page selections since the last swipe interstitial, reset to 0 when it reaches 8.
     */
    public int swipeCount = 0;

    public LinearLayout adLayout;
    public TextView viewsText, downloadsText;
    public AppSettings settings;

    /**
     * When categoryId is null, further pages come from the latest feed instead of a category feed.
     */
    public String categoryId, pendingTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        toolbar = findViewById(R.id.toolbar_wall_details);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under a black status bar. The toolbar gets a fixed 55-pixel top
            // margin so it sits below the bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.BLACK);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 55;
            toolbar.setLayoutParams(params);
        }
        favDb = new DBHelper(this);
        settings = new AppSettings(this);
        // Receives the tag given to showInterAd. "download", "share" and "set" each start a file
        // task on the image of the page showing now, with "download" mapped to the "save" action.
        // The empty tag used by the swipe interstitial matches no case, so nothing runs.
        uiHelper = new AppHelper(this, new InterAdListener() {
            @Override
            public void onClick(int pos, String str) {
                switch (str) {
                    case "download":
                        new WallpaperFileTask("save").execute(Constant.wallpaperList.get(pager.getCurrentItem()).getImage());
                        break;
                    case "share":
                        new WallpaperFileTask("share").execute(Constant.wallpaperList.get(pager.getCurrentItem()).getImage());
                        break;
                    case "set":
                        new WallpaperFileTask("set").execute(Constant.wallpaperList.get(pager.getCurrentItem()).getImage());
                        break;
                }
            }
        });
        uiHelper.setupWindow(getWindow());

        fromLatest = getIntent().getBooleanExtra("isFromLatestOrCategory", false);

        categoryId = getIntent().getStringExtra("cid");

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24);

        startPos = getIntent().getIntExtra("pos", 0);

        bgLayout = findViewById(R.id.bgLayout);
        favIcon = findViewById(R.id.img_fav);
        adLayout = findViewById(R.id.ll_adView);
        downloadLayout = findViewById(R.id.ll_download);
        shareLayout = findViewById(R.id.ll_share);
        favLayout = findViewById(R.id.ll_fav);
        viewsText = findViewById(R.id.tv_views);
        downloadsText = findViewById(R.id.tv_downloads);

        uiHelper.showBannerAd(adLayout, AdSize.BANNER);

        // The page-change listener is attached only after setCurrentItem, so the starting page
        // gets no onPageSelected call; this line fetches its counts instead.
        fetchDownloadCount(startPos);

        DetailsPagerAdapter adapter = new DetailsPagerAdapter();
        pager = findViewById(R.id.vp_wall_details);
        pager.setAdapter(adapter);
        pager.setCurrentItem(startPos);

        downloadLayout.setOnClickListener(this::onDownloadClick);
        shareLayout.setOnClickListener(this::onShareClick);
        favLayout.setOnClickListener(this::onFavClick);

        // Must follow setAdapter and setCurrentItem, because it reads the pager's current item to
        // look up the wallpaper id.
        updateFavIcon();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int pos = pager.getCurrentItem();
                updateFavIcon();
                // Shows the view count stored in the list. The increment made later by
                // DownloadCountTask reaches only the list and database, so the text shows it the
                // next time this page is selected.
                updateViews(Constant.wallpaperList.get(pos).getTotalViews());
                fetchDownloadCount(pos);
                // load the next page of wallpapers every 20 page changes
                pageChangeCount += 1;
                if (pageChangeCount == 20) {
                    pageChangeCount = 0;
                    loadWallpapers();
                }
                // Shows an interstitial with an empty tag on the 8th, 16th, 24th selection and so
                // on.
                swipeCount += 1;
                if (swipeCount == 8) {
                    swipeCount = 0;
                    uiHelper.showInterAd(0, "");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    private void updateViews(String views) {
        viewsText.setText(getString(R.string.total_views, views));
    }

    /**
     * The source is chosen by whether the screen was opened with a category id.
     */
    private void loadWallpapers() {
        if (categoryId != null) {
            loadCategoryWallpapers();
        } else {
            fetchLatestWallpapers();
        }
    }

    /**
     * When checkStoragePermission has to request the permission it returns false. The tap is then
     * dropped, so the user taps again after granting.
     */
    private void onDownloadClick(View view) {
        if (checkStoragePermission()) {
            uiHelper.showInterAd(0, "download");
        }
    }


    private void onShareClick(View view) {
        if (checkStoragePermission()) {
            uiHelper.showInterAd(0, "share");
        }
    }


    /**
     * Toggles the current wallpaper's favourite row by id and sets the icon directly to match.
     * This is gated on storage permission like download and share.
     */
    private void onFavClick(View view) {
        if (checkStoragePermission()) {
            if (favDb.isFav(Constant.wallpaperList.get(pager.getCurrentItem()).getId())) {
                favDb.removeFav(Constant.wallpaperList.get(pager.getCurrentItem()).getId());
                favIcon.setImageResource(R.drawable.ic_outline_favorite_border_24);
            } else {
                favDb.addToFav(Constant.wallpaperList.get(pager.getCurrentItem()));
                favIcon.setImageResource(R.drawable.ic_baseline_favorite_red_24);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wallpaper, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0) {
            }
        }
    }

    private void updateDownloads(String downloads) {
        downloadsText.setText(getString(R.string.total_downloads, downloads));
    }

    /**
     * Fetches count JSON from strings[0] in the background; strings[1] is the list index as text,
     * returned unchanged to onPostExecute. type "download" marks a recorded download; any other
     * type also counts one view.
     */
    public class DownloadCountTask extends AsyncTask<String, Void, String> {
        public String totalDownload = "";
        public String type = "";

        public DownloadCountTask(String type) {
            this.type = type;
        }

        @Override
        public String doInBackground(String... strings) {
            String jsonResponse = AppHelper.getJSONString(strings[0]);
            try {
                JSONObject jsonobj = new JSONObject(jsonResponse);
                JSONArray jsonArray = jsonobj.getJSONArray("HD_WALLPAPER");
                // Keeps the total_download of the last array element. With the usual
                // single-element array, that is the wallpaper's own count.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    totalDownload = object.getString("total_download");
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            return strings[1];
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String position) {
            super.onPostExecute(position);
            // The index refers to the shared list as it was when the task was started.
            int arrayPos = Integer.parseInt(position);
            // A failed count request keeps the count held.
            if (totalDownload.isEmpty()) {
                totalDownload = Constant.wallpaperList.get(arrayPos).getTotalDownloads();
            }
            Constant.wallpaperList.get(arrayPos).setTotalDownloads(totalDownload);
            updateDownloads(totalDownload);

            if (!type.equals("download")) {
                // count one more view unless this was a download
                int views = Integer.parseInt(Constant.wallpaperList.get(arrayPos).getTotalViews()) + 1;
                Constant.wallpaperList.get(arrayPos).setTotalViews(views + "");

            }
            // Persists the current view and download counts to the database row for this wallpaper
            // id.
            favDb.updateCounts(Constant.wallpaperList.get(arrayPos).getId(), Constant.wallpaperList.get(arrayPos).getTotalViews(), Constant.wallpaperList.get(arrayPos).getTotalDownloads());
        }
    }


    /**
     * One page per entry of the shared list. getCount reads the list live, so after
     * notifyDataSetChanged the appended or replaced entries become pages.
     */
    public class DetailsPagerAdapter extends PagerAdapter {
        private final LayoutInflater inflater;

        public DetailsPagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return Constant.wallpaperList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the inflated view itself as the page key, so the key matches
            // the view only when they are the same object.
            return view.equals(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.layout_vp_wall, container, false);
            final TouchImageView img = view.findViewById(R.id.iv_wall_details);
            final ProgressBar progressBar = view.findViewById(R.id.pb_wall_details);

            // Picasso loads the image URL into the zoomable view over a placeholder. The spinner
            // is hidden on both success and error, so it never stays up after loading ends.
            Picasso.get()
                    .load(Constant.wallpaperList.get(position).getImage())
                    .placeholder(R.drawable.placeholder_wall)
                    .into(img, new Callback() {
                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }


    /**
     * Downloads the image at strings[0] into app storage and then saves or shares it. The result
     * is "1" when freshly downloaded, "2" when a file of that name already existed, and "0" on any
     * failure.
     */
    public class WallpaperFileTask extends AsyncTask<String, String, String> {

        public URL url;
        public Bitmap bitmap = null;
        public String action;
        private ProgressDialog progressDialog;
        public File file;

        public WallpaperFileTask(String action) {
            this.action = action;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download; the message depends on whether this is a
            // save.
            progressDialog = new ProgressDialog(WallPaperDetailsActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            if (action.equals("save")) {
                progressDialog.setMessage(getResources().getString(R.string.downloading_wallpaper));
            } else {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
            }
            progressDialog.setIndeterminate(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                url = new URL(strings[0]);
                String fName = url.getPath();
                // The file name is the last path segment of the URL; for example, a path
                // /uploads/abc.jpg gives abc.jpg.
                fName = fName.substring(fName.lastIndexOf('/') + 1);

                // The folder is named after the app under the external storage root. mkdirs
                // returns false when the folder already exists, which is fine here.
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/Wallpapers");
                dir.mkdirs();
                file = new File(dir, fName);
                // An existing file of the same name is reused without downloading. Two URLs ending
                // in the same segment therefore share one file.
                if (!file.exists()) {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();

                    InputStream input = connection.getInputStream();
                    FileOutputStream fout = new FileOutputStream(file);

                    int byteCount = 0;
                    // Copies in 4096-byte chunks.
                    byte data[] = new byte[1024 * 4];

                    while ((byteCount = input.read(data)) != -1) {
                        // Cancellation is checked once per chunk and the partial file is deleted.
                        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the
                        // null result is not handled there.
                        if (isCancelled()) {
                            input.close();
                            file.delete();
                            return null;
                        }
                        fout.write(data, 0, byteCount);
                    }

                    fout.flush();
                    fout.close();
                    // Only saved files are handed to the media scanner so they show up in
                    // galleries; files fetched for sharing are not scanned.
                    if (action.equals("save")) {
                        MediaScannerConnection.scanFile(WallPaperDetailsActivity.this,
                                new String[]{file.getAbsolutePath()},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String s, Uri uri) {

                                    }
                                }
                        );
                    }
                    return "1";
                } else {
                    return "2";
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A file cut short is removed, so that a later tap fetches it again.
                if (file != null) {
                    file.delete();
                }
                return "0";
            }
        }

        @Override
        public void onPostExecute(String status) {
            // Both a fresh download and an existing file count as success.
            if (status.equals("1") || status.equals("2")) {
                switch (action) {
                    case "save":
                        if (status.equals("2")) {
                            uiHelper.showSnackBar(bgLayout, getResources().getString(R.string.wallpaper_already_saved));
                        } else {
                            if (uiHelper.isNetworkAvailable()) {
                                // A download is reported to the server only for a freshly saved
                                // file and only when online. It uses the page showing when the
                                // save finishes.
                                new DownloadCountTask("download").execute(Constant.urlWallpaperDownload + Constant.wallpaperList.get(pager.getCurrentItem()).getId(), String.valueOf(pager.getCurrentItem()));
                            }
                            uiHelper.showSnackBar(bgLayout, getResources().getString(R.string.wallpaper_saved));
                        }
                        break;
                    default:
                        // Covers every action except "save": the local file is sent as an
                        // image/jpeg stream, together with text naming the app.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_wall) + "\n" + getString(R.string.app_name) + " - https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_wallpaper)));

                        progressDialog.dismiss();
                        break;
                }
            } else {
                // Reached on "0", after any partial file was deleted in doInBackground.
                uiHelper.showSnackBar(bgLayout, getResources().getString(R.string.please_try_again));
            }
            progressDialog.dismiss();
        }

    }


    /**
     * Counts are requested only for positions above 0 and only when online. The task uses the view
     * URL plus the wallpaper id, and with an empty type it also adds one view.
     */
    private void fetchDownloadCount(int pos) {
        if (pos > 0 && uiHelper.isNetworkAvailable()) {
            new DownloadCountTask("").execute(Constant.urlWallpaperView + Constant.wallpaperList.get(pos).getId(), String.valueOf(pos));
        }
    }

    /**
     * Reads the pager's current item, so it needs the adapter attached and the list non-empty.
     */
    public void updateFavIcon() {
        if (favDb.isFav(Constant.wallpaperList.get(pager.getCurrentItem()).getId())) {
            favIcon.setImageResource(R.drawable.ic_baseline_favorite_red_24);
        } else {
            favIcon.setImageResource(R.drawable.ic_outline_favorite_border_24);
        }
    }

    /**
     * Returns true when the permission is held, or below API 23 where it is granted at install. On
     * API 23 and up without it, the runtime request is started and false is returned.
     */
    public Boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    private void loadCategoryWallpapers() {
        // The page number is appended after "&page=" by fetchWallpapers, for example categoryId 5
        // and page 2 end in "5&page=2".
        fetchWallpapers(Constant.urlCategory + categoryId + "&page=", "category", categoryId);
    }

    private void fetchLatestWallpapers() {
        // The page number is appended directly to the latest-feed URL.
        fetchWallpapers(Constant.urlLatest, "latest", "");
    }

    /**
     * Online, the next page is fetched from url + page. Offline, the whole shared list is
     * replaced with the rows cached under type (of category catId, or of any for "").
     */
    private void fetchWallpapers(String url, final String type, String catId) {
        if (uiHelper.isNetworkAvailable()) {
            wallpaperLoader = new LoadWallpaper(new WallpaperListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String str, ArrayList<ItemWallpaper> arr) {
                    // The page number advances only on a non-empty batch, so an empty reply makes
                    // the next trigger ask for the same page. New rows are cached under the type
                    // before being appended.
                    if (arr.size() != 0) {
                        for (int i = 0; i < arr.size(); i++) {
                            favDb.addWallpaper(arr.get(i), type);
                        }
                        page = page + 1;
                        Constant.wallpaperList.addAll(arr);
                        pager.getAdapter().notifyDataSetChanged();
                    }
                }
            });
            // page is read when this call is made; for page 3, the request goes to url + "3".
            wallpaperLoader.execute(url + page);
        } else {
            // Replaces the list object itself instead of appending. The adapter reads
            // Constant.wallpaperList on every getCount, so it sees the new list.
            Constant.wallpaperList = favDb.getWallpapers(type, catId);
            pager.getAdapter().notifyDataSetChanged();
        }
    }

}

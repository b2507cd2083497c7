/*
 * Binds a wallpaper list to a grid. The constructor installs the adapter as the grid's adapter and
 * click listener, so callers only construct it and keep no reference. Each cell is an ImageView
 * that Picasso fills from the item's image URL. A tap copies the list into Constant.wallpaperList
 * and starts WallPaperDetailsActivity with the tapped position and the fromLatest flag.
 */
package app.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.almevo.poseapp.WallPaperDetailsActivity;
import com.mehndi.designideas.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.base.items.ItemWallpaper;
import app.base.utils.Constant;

/** Shows wallpapers in a grid; a tap opens the details screen on the list at that cell. */
public class WallpaperAdapter extends ArrayAdapter<ItemWallpaper> implements AdapterView.OnItemClickListener {
    private final Activity activity;
    private final ArrayList<ItemWallpaper> list;
    /**
     * Sent to the details screen as isFromLatestOrCategory; WallpaperFragment passes true only for
     * its tab 0.
     */
    private final boolean fromLatest;

    public WallpaperAdapter(Activity activity, GridView grid, ArrayList<ItemWallpaper> list, boolean fromLatest) {
        super(activity, R.layout.layout_wall_item, list);
        this.activity = activity;
        this.list = list;
        this.fromLatest = fromLatest;
        grid.setAdapter(this);
        grid.setOnItemClickListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be an ImageView, since both reused and newly inflated views are
        // cast to it.
        ImageView image = (ImageView) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.layout_wall_item, parent, false));
        Picasso.get().load(getItem(position).getImage()).placeholder(R.drawable.placeholder_wall).into(image);
        return image;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The copy is shallow. Pages appended later on the details screen leave this adapter's
        // list alone, but both lists share the item objects.
        Constant.wallpaperList = new ArrayList<>(list);
        Intent intent = new Intent(activity, WallPaperDetailsActivity.class);
        intent.putExtra("pos", position);
        intent.putExtra("isFromLatestOrCategory", fromLatest);
        activity.startActivity(intent);
    }
}

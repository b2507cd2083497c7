/*
 * Holds one wallpaper's fields as text, whether they were read from the server's JSON or from the
 * database.
 */
package app.base.items;

/** A wallpaper as the server lists it, counts as strings. */
public class ItemWallpaper {
    private final String id, catId, image;
    /**
     * Only the counts change. List copies share these objects, so a count written back here is
     * seen through every list that holds the item.
     */
    private String totalViews, totalDownloads;

    public ItemWallpaper(String id, String catId, String image, String totalViews, String totalDownloads) {
        this.id = id;
        this.catId = catId;
        this.image = image;
        this.totalViews = totalViews;
        this.totalDownloads = totalDownloads;
    }

    public String getId() {
        return id;
    }

    public String getCatId() {
        return catId;
    }

    public String getImage() {
        return image;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public void setTotalViews(String totalViews) {
        this.totalViews = totalViews;
    }

    public String getTotalDownloads() {
        return totalDownloads;
    }

    public void setTotalDownloads(String totalDownloads) {
        this.totalDownloads = totalDownloads;
    }
}

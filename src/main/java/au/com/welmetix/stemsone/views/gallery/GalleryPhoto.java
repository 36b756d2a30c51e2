package au.com.welmetix.stemsone.views.gallery;

/**
 * A photo of the device gallery offered by PhotoChooserActivity: path is its content Uri (as a
 * string) and dataPath its file on disk. Photos start unselected.
 */
public class GalleryPhoto {
    private String path;
    private String dataPath;
    private boolean selected;

    private GalleryPhoto() {
    }

    public static GalleryPhoto make(String path, String dataPath) {
        GalleryPhoto photo = new GalleryPhoto();
        photo.path = path;
        photo.dataPath = dataPath;
        return photo;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void toggleSelected() {
        selected = !selected;
    }
}

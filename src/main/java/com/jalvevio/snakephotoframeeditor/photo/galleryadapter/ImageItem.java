package com.jalvevio.snakephotoframeeditor.photo.galleryadapter;

/**
 * One saved picture in the folder grid: its label and its file path.
 */
public class ImageItem {
    private String title;
    private String imagePath;

    /**
     * Both values are stored as given, and neither is checked for null.
     */
    public ImageItem(String title, String imagePath) {
        this.title = title;
        this.imagePath = imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }
}

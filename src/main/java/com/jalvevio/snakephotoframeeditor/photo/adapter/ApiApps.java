/*
 * Holds one promoted app: the URL of its logo image and the package name used to open its store
 * page. The setters can change either field after construction.
 */
package com.jalvevio.snakephotoframeeditor.photo.adapter;

public class ApiApps {

    private String ImageUrl;
    private String PkgName;

    public ApiApps(String imageUrl,String pkgName){
        ImageUrl = imageUrl;
        PkgName =pkgName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getPkgName() {
        return PkgName;
    }

    public void setPkgName(String pkgName) {
        PkgName = pkgName;
    }
}

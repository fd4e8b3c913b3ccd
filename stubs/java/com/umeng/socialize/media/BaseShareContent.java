// Stand-in for the Umeng social SDK (not served by any registry; it never reaches a network): the content one platform shares (title, text, image, link, site); the subclass names the
// platform.
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMMedia {

    private String title;
    private String text;
    private UMImage image;
    private String targetUrl;
    private String appWebSite;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public void setTargetUrl(String url) {
        this.targetUrl = url;
    }

    public void setAppWebSite(String url) {
        this.appWebSite = url;
    }

    @Override
    public String toString() {
        return "title=" + title + ", text=" + text + ", image=" + image + ", url=" + targetUrl + ", site=" + appWebSite;
    }
}

/*
 * A mutable record of public fields. Each with* setter assigns one field and returns this, so an
 * item can be built in one chained expression, as the tests do with new
 * ImageItem().withCountry("A"). Nothing is checked here: unset strings stay null and featured
 * stays 0.
 */
package it.orda.pureearthwallpapers.items;

/**
 * One entry of earthview.json; Gson stores it in the history as it is.
 */
public class ImageItem {
    public String country;
    public String region;
    public String author;
    public String image;
    public String preview;
    public String socialWebLink;
    public int featured;

    public ImageItem withCountry(String country) {
        this.country = country;
        return this;
    }

    public ImageItem withRegion(String region) {
        this.region = region;
        return this;
    }

    public ImageItem withAuthor(String author) {
        this.author = author;
        return this;
    }

    public ImageItem withImage(String image) {
        this.image = image;
        return this;
    }

    public ImageItem withPreview(String preview) {
        this.preview = preview;
        return this;
    }

    public ImageItem withSocialWebLink(String socialWebLink) {
        this.socialWebLink = socialWebLink;
        return this;
    }

    public ImageItem withFeatured(int featured) {
        this.featured = featured;
        return this;
    }
}

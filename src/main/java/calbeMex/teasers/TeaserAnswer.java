/*
 * Holds a teaser response made of a message, a Boolean result and a list of images, with a
 * toString that shows the result and the images.
 */
package calbeMex.teasers;

import java.util.ArrayList;

public class TeaserAnswer {
    private String message;
    private Boolean result;
    /**
     * Starts as an empty list, so toString works even if setImages is never called.
     */
    private ArrayList<Image> images = new ArrayList<>();

    public Boolean getResult() {
        return result;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public void setImages(ArrayList < Image > images) {
        this.images = images;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        StringBuilder strImages = new StringBuilder();
        for (Image image: images) {
            // Only the entries after the first get a leading comma, so two images give [a],[b].
            if (strImages.length() > 0) {
                strImages.append(",[").append(image.toString()).append("]");
            } else
                strImages.append("[").append(image.toString()).append("]");
        }
        return "ClassPojo [result = "+result.toString()+", images = "+strImages+"]";
    }
}

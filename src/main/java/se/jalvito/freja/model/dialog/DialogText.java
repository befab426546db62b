/*
 * A value handed to text-change listeners that holds the wrapped rows, the speaker name and two
 * image keys. DialogManager turns missing attributes into empty strings, so hasImage and
 * hasBigImage test for a non-empty key.
 */
package se.jalvito.freja.model.dialog;

import java.util.List;

public class DialogText {
    private final List<String> text;
    private final String name;
    private final String image;
    private final String bigImage;

    public DialogText(List<String> text, String name, String image, String bigImage) {
        this.text = text;
        this.name = name;
        this.image = image;
        this.bigImage = bigImage;
    }

    public boolean hasImage() {
        return image.length() > 0;
    }
    public boolean hasBigImage() {
        return bigImage.length() > 0;
    }

    public List<String> getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getBigImage() {
        return bigImage;
    }
}

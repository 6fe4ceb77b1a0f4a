/*
 * Holds one teaser's name, link and description as Gson fills them from the server's JSON, and
 * turns the link into the path Picasso loads. A teaser marked with setIsFile gets the asset
 * prefix; any other teaser keeps its link unchanged.
 */
package calbeMex.teasers;

/**
 * Тизер: имя, ссылка на изображение и описание. Gson заполняет его из JSON сервера, поэтому
 * имена полей совпадают с ключами JSON.
 */
public class Image {
    private String name;
    private String link;
    private String description;
    /**
     * True for a teaser from the bundled file, whose link names an asset.
     */
    private boolean isFile = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsFile() {
        this.isFile = true;
    }

    public String getPathForPicasso() {
        return isFile ? "file:///android_asset/" + link : link;
    }

    @Override
    public String toString() {
        return "name = " + name + ", link = " + link + ", description = " + description;
    }
}

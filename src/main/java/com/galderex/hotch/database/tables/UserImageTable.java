/*
 * ORMLite row for one of the user's photos. The setters return this, so a row can be filled in one
 * chained expression, as LoginActivity does after login. getImageUrl builds a full address by
 * joining the base url, the stored image name and a size suffix from UserImage.ImgType.
 */
package com.galderex.hotch.database.tables;

import com.galderex.hotch.login.models.UserImage;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

// the user's own photos, one row a slot ("order" 0-4)
@DatabaseTable(tableName = "user_image")
public class UserImageTable extends BaseTable {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String order;

    @DatabaseField
    private String imageUrl;

    @DatabaseField
    private String imageBaseUrl;

    @DatabaseField
    public String imageUri;

    @DatabaseField
    public String base64Image;

    @DatabaseField
    public String imageSource;

    @DatabaseField
    public String timeStamp;

    /**
     * LoginActivity sets this to true for the images it stores from the login answer.
     */
    @DatabaseField
    public boolean synced;

    /**
     * Returns the stored value unchanged when it is null or empty. Otherwise it builds the url for
     * the main size; for example, base "b" and image "x" give "b/x/main".
     */
    public String getImageUrl() {
        if (imageUrl == null || imageUrl.length() == 0) {
            return imageUrl;
        }
        return getImageUrl(UserImage.ImgType.NORMAL);
    }

    public String getImageUrl(UserImage.ImgType imgType) {
        // imgType contributes its size text through toString, for example "100x100" for
        // SIZE_100x100.
        return imageBaseUrl + "/" + imageUrl + "/" + imgType;
    }

    public UserImageTable setOrder(String order) {
        this.order = order;
        return this;
    }

    public UserImageTable setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public UserImageTable setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
        return this;
    }

    public UserImageTable setImageUri(String imageUri) {
        this.imageUri = imageUri;
        return this;
    }

    public UserImageTable setImageSource(String imageSource) {
        this.imageSource = imageSource;
        return this;
    }

    public UserImageTable setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    public UserImageTable setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }
}

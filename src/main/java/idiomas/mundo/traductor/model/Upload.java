/*
 * Plain holder for an image file with album id, title and description.
 */
package idiomas.mundo.traductor.model;

import java.io.File;

public class Upload {

    // Upload's image object
    public File image;
    public String albumId;
    public String title;
    public String description;

}

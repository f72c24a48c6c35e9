/*
 * Describes one media folder for the picker's folder popup: its name, path, cover image and the
 * media inside. It also carries a checked flag that the popup reads and sets through the PopupItem
 * methods.
 */
package cn.finalteam.galleryfinal.model;

import com.ralvitec.assess.bean.servicebean.PopupItem;

import java.util.ArrayList;

/**
 * A folder of media, shown in the folder popup under its name.
 */
public class MediaFolderInfo implements PopupItem {

    private String folderName;
    private String folderPath;
    private String coverPath;
    /**
     * Starts as an empty list, so callers can add to it at once; setMedias may still replace it
     * with null.
     */
    private ArrayList<MediaInfo> medias = new ArrayList<>();
    private boolean checked;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public ArrayList<MediaInfo> getMedias() {
        return medias;
    }

    public void setMedias(ArrayList<MediaInfo> medias) {
        this.medias = medias;
    }

    @Override
    public String getItemName() {
        // The popup label is the folder name, so a null name gives a null label.
        return folderName;
    }

    @Override
    public void setItemChecked(boolean checked) {
        // The checked state lives only on this object; nothing here clears it on the other
        // folders.
        this.checked = checked;
    }

    @Override
    public boolean isItemChecked() {
        return checked;
    }
}

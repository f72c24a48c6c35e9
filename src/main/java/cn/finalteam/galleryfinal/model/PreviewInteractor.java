package cn.finalteam.galleryfinal.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the preview screen shows and returns: all photos paged, the selection and the photo shown.
 * The lists are copies, so a change to the selection leaves the paged list alone.
 */
public class PreviewInteractor implements Serializable {

    private ArrayList<MediaInfo> allPhotos = new ArrayList<>();
    private ArrayList<MediaInfo> selectedPhotos = new ArrayList<>();
    private MediaInfo selectedPhoto;

    public List<MediaInfo> getAllPhotos() {
        return allPhotos;
    }

    public void setAllPhotos(List<MediaInfo> photos) {
        allPhotos = photos == null ? new ArrayList<MediaInfo>() : new ArrayList<>(photos);
    }

    public ArrayList<MediaInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setSelectedPhotos(List<MediaInfo> photos) {
        selectedPhotos = photos == null ? new ArrayList<MediaInfo>() : new ArrayList<>(photos);
    }

    public MediaInfo getSelectedPhoto() {
        return selectedPhoto;
    }

    public void setSelectedPhoto(MediaInfo photo) {
        selectedPhoto = photo;
    }

    public void select(MediaInfo info) {
        if (!selectedPhotos.contains(info)) {
            selectedPhotos.add(info);
        }
    }

    public void unSelect(MediaInfo info) {
        selectedPhotos.remove(info);
    }

    public boolean isSelected(MediaInfo info) {
        return selectedPhotos.contains(info);
    }

    public int selectedCount() {
        return selectedPhotos.size();
    }

    public int indexOf(MediaInfo info) {
        return selectedPhotos.indexOf(info);
    }
}

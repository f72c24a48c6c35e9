package cn.finalteam.galleryfinal.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's state: the scanned folders, the folder shown and the selection. The lists are
 * refilled in place, because adapters keep references to them.
 */
public class MediaInteractor {

    private final ArrayList<MediaFolderInfo> allFolders = new ArrayList<>();
    private final ArrayList<MediaInfo> selectedPhotos = new ArrayList<>();
    private int selectedFolder;

    public List<MediaFolderInfo> getAllFolders() {
        return allFolders;
    }

    public void setAllFolders(ArrayList<MediaFolderInfo> folders) {
        if (folders != allFolders) {
            allFolders.clear();
            if (folders != null) {
                allFolders.addAll(folders);
            }
        }
    }

    public void setSelectedFolder(int index) {
        selectedFolder = index;
    }

    /** Null while no folders are loaded. */
    public MediaFolderInfo getSelectedFolder() {
        return selectedFolder >= 0 && selectedFolder < allFolders.size() ? allFolders.get(selectedFolder) : null;
    }

    /** The shown folder's media, empty while none is loaded. */
    public List<MediaInfo> getAllPhotos() {
        MediaFolderInfo folder = getSelectedFolder();
        return folder != null && folder.getMedias() != null ? folder.getMedias() : new ArrayList<MediaInfo>();
    }

    /** Puts a new file first in the shown folder and in the "all" folder. */
    public void addPhoto(MediaInfo info) {
        for (int i = 0; i < allFolders.size(); i++) {
            if (i == 0 || i == selectedFolder) {
                List<MediaInfo> medias = allFolders.get(i).getMedias();
                if (medias != null && !medias.contains(info)) {
                    medias.add(0, info);
                }
            }
        }
    }

    public ArrayList<MediaInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void setSelectedPhotos(ArrayList<MediaInfo> photos) {
        selectedPhotos.clear();
        if (photos != null) {
            selectedPhotos.addAll(photos);
        }
    }

    public void selectPhoto(MediaInfo info) {
        if (!selectedPhotos.contains(info)) {
            selectedPhotos.add(info);
        }
    }

    public void unselectPhoto(MediaInfo info) {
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

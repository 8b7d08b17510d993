/*
 * Builds the option labels for one module, in a fixed order. Favourite or unfavourite always comes
 * first; delete follows when the controller counts downloaded videos; mark as seen or unseen comes
 * last when withMarkAsSeen is set. A tap is mapped back through the same list, the matching update
 * goes through the controller, and onChanged runs after every choice.
 */
package br.com.cyrerex.vod.contentManagement.boundary;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.controller.ILessonOptionsController;
import br.com.cyrerex.vod.contentManagement.entity.LiveClassChimera;
import br.com.cyrerex.vod.contentManagement.entity.ModuleChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;
import br.com.cyrerex.vod.userManagement.entity.User;

import java.util.ArrayList;

/**
 * The options behind the "more" button of a lesson's or a live class's row: add it to or remove it
 * from the favourites, delete its downloaded videos when it has any and, for a live class's
 * recording, mark it as seen or unseen. The choice is stored through the screen's controller, then
 * onChanged redraws the row.
 */
public class LessonOptionsDialog {

    public static void show(final Context context, final ILessonOptionsController controller, final User user,
                            final ModuleChimera module, boolean withMarkAsSeen, final Runnable onChanged) {
        // A null favourite flag counts as not favourite.
        final boolean favorite = module.getFavorite() != null && module.getFavorite();
        final boolean watched = module instanceof LiveClassChimera && Boolean.TRUE.equals(((LiveClassChimera) module).getWatchedStreaming());
        final ArrayList<Integer> options = new ArrayList<>();
        options.add(favorite ? R.string.unfavorite_lesson : R.string.favorite_lesson);
        if (controller.getNumberOfDownloadedVideosFromModule(module.get_id()) > 0)
            options.add(R.string.delete_downloaded_videos);
        if (withMarkAsSeen)
            options.add(watched ? R.string.mark_as_unwatched : R.string.mark_as_watched);
        String[] items = new String[options.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = context.getString(options.get(i));
        new AlertDialog.Builder(context).setTitle(module.getName()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is always the favourite entry, because it is added first.
                if (which == 0) {
                    module.setFavorite(!favorite);
                    controller.updateModuleFavorite(module);
                } else if (options.get(which) == R.string.delete_downloaded_videos) {
                    ArrayList<VideoChimera> videos = controller.getVideos(module, user);
                    // A null video list, or videos without a local path, are skipped; only files
                    // that are actually downloaded are deleted and marked as deleted in the store.
                    for (int i = 0; videos != null && i < videos.size(); i++) {
                        if (videos.get(i) != null && videos.get(i).getLocalPath() != null) {
                            ModuleUI.deleteDownloadedVideo(context, videos.get(i));
                            controller.updateDeletedVideoOnLocalDatabase(videos.get(i).get_id());
                        }
                    }
                } else {
                    ((LiveClassChimera) module).setWatchedStreaming(!watched);
                    controller.updateLiveClassProgressOnLocalDatabase((LiveClassChimera) module);
                }
                onChanged.run();
            }
        }).show();
    }
}

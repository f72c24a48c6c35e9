/*
 * Lists audio clips as rows, each with a duration label and a play icon that animates while its
 * clip plays. A tap on the icon goes through itemClickListener. A tap on the clip already playing
 * only stops it; otherwise any playing clip is stopped and the tapped one is played from a local
 * file, from a cached copy in AppConfig.AUDIO_DIR, or after a download through downloadAndPlay.
 * Playback runs through ClassZoneManager, while stopping is delegated to the ClassZoneAdapter
 * passed in, both on taps and when a clip completes. getView reads each item's audioIsPlaying flag
 * to decide whether that row animates.
 */
package com.ralvitec.assess.practiceplan.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvitec.assess.common.config.AppConfig;
import com.ralvitec.assess.service.toast.ToastUtil;
import com.ralvitec.assess.common.util.AnimationUtils2;
import com.ralvitec.assess.common.util.NetworkUtils;
import com.ralvitec.assess.practiceplan.R;
import com.ralvitec.assess.practiceplan.action.BaseFileAction;
import com.ralvitec.assess.practiceplan.bean.ClassZoneInfo;
import com.ralvitec.assess.practiceplan.bean.FileItemInfo;
import com.ralvitec.assess.practiceplan.manager.ClassZoneManager;
import com.ralvitec.assess.service.adapter.BaseListAdapter;
import com.ralvitec.assess.service.http.NetworkManager;
import com.ralvitec.assess.service.http.ResponseBuilder;
import com.ralvitec.assess.service.loading.LoadingDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays an audio record item.
 */
public class AudioItemAdapter extends BaseListAdapter<FileItemInfo> {

    /**
     * Static, so every adapter instance shares one playback state. This class only ever sets it to
     * true; clearing it is left to other code.
     */
    public static boolean isPlaying = false;
    /**
     * The trimmed file value of the item last started. A tapped item is compared against it to
     * tell a second tap on the same clip from a tap on another clip.
     */
    public static String playingPath="";
    private List<ClassZoneInfo> labelItems;
    private ClassZoneAdapter playerListener;

    public AudioItemAdapter(Context context, ClassZoneAdapter playerListener, List<ClassZoneInfo> labelItems) {
        super(context);
        this.labelItems = labelItems;
        this.playerListener = playerListener;
        // Built once here so the field is set before the first bind; getView replaces it for every
        // playing row.
        animation = createAudioAnimation();
    }

    /**
     * Four frames of 500 ms each, looping, so one cycle lasts 2 s.
     */
    private AnimationDrawable createAudioAnimation() {
        List<Drawable> drawables = new ArrayList<>();
        drawables.add(context.getResources().getDrawable(R.drawable.ic_audio1));
        drawables.add(context.getResources().getDrawable(R.drawable.ic_audio2));
        drawables.add(context.getResources().getDrawable(R.drawable.ic_audio3));
        drawables.add(context.getResources().getDrawable(R.drawable.ic_audio4));
        AnimationDrawable drawable = AnimationUtils2.createFrameAnimation(drawables,500);
        drawable.setOneShot(false);
        return drawable;
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getView sets the icon's tag to the row position on every bind, so the position
            // follows view recycling.
            int pos = (int) v.getTag();
            if (isPlaying) {
                // An empty file or a different path means another clip was tapped, so the current
                // clip is stopped and the code falls through to start the new one. The same path
                // means a second tap on the playing clip, which only stops it.
                if (TextUtils.isEmpty(items.get(pos).file)||!playingPath.equals(items.get(pos).file.trim())) {// 从列表点击播放一段音频
                   playerListener.stopAllAudio();
                } else {
                    playerListener.stopAllAudio();
                    return;
                }
            }
            FileItemInfo info = items.get(pos);
            if(!TextUtils.isEmpty(info.file)){
                // A local item plays straight from its path. If the file is missing, nothing
                // happens: no download and no message.
                if(info.isLocalCache && !TextUtils.isEmpty(info.file)){
                    String path = info.file.trim();
                    File file = new File(path);
                    if(file.exists()){
                        ClassZoneManager.stop();
                        ClassZoneManager.play(file.getAbsolutePath(),completionListener);
                        isPlaying = true;
                        playingPath = path;
                        info.audioIsPlaying = true;
                        notifyDataSetChanged();
                    }
                }else{
                    File dir = new File(AppConfig.AUDIO_DIR);
                    if(!dir.exists()){
                        dir.mkdirs();
                    }
                    String path = info.file.trim();
                    String fileName = path.substring(path.lastIndexOf("/"));
                    File file = new File(dir.getAbsolutePath()+File.separator+fileName);
                    // A copy cached by an earlier download plays without network access; otherwise
                    // the file is fetched first.
                    if(file.exists()){
                        ClassZoneManager.stop();
                        ClassZoneManager.play(file.getAbsolutePath(),completionListener);
                        isPlaying = true;
                        // Stores the remote path, not the cache file path, so the same-clip check
                        // compares against the item's own file value.
                        playingPath = path;
                        info.audioIsPlaying = true;
                        notifyDataSetChanged();
                    }else{
                        downloadAndPlay(path,dir.getAbsolutePath(),fileName,pos);
                    }
                }

            }
        }
    };
    private AnimationDrawable animation = null;
    /**
     * When a clip ends, from either playback route, stopping is handed to the owning adapter.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            playerListener.stopAllAudio();
        }
    };

    /**
     * The row index is passed in as priority. onSuccess reads that row back through priority.
     */
    private void downloadAndPlay(String url, String dir, String fileName, int priority){
        // With no network, a toast is shown and the method returns before any request, so the row
        // stays unplayed.
        if(!NetworkUtils.isNetworkAvailable(context.getApplicationContext())){
            ToastUtil.show(context,context.getString(R.string.network_unconnection).trim());
            return;
        }
        BaseFileAction callBack = new BaseFileAction(context,dir + File.separator + fileName, priority) {

            @Override
            public void onSuccess(ResponseBuilder response) {
                LoadingDialogHelper.dismiss();
                // An empty tag is treated as a missing resource: a toast is shown and no playback
                // state changes.
                if(TextUtils.isEmpty(tag)){
                    ToastUtil.show(context, AudioItemAdapter.this.context.getString(R.string.resource_no_exit));
                    return;
                }
                ClassZoneManager.stop();
                ClassZoneManager.play(tag,AudioItemAdapter.this.completionListener);
                isPlaying = true;
                // The row is looked up by index when the download finishes, so that index must
                // still refer to the same item.
                playingPath = AudioItemAdapter.this.items.get(priority).file.trim();
                AudioItemAdapter.this.items.get(priority).audioIsPlaying = true;
                AudioItemAdapter.this.notifyDataSetChanged();
            }
        };
        NetworkManager.getInstance().sendFormRequest(url,null,null,1,null ,callBack ,dir, fileName);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioViewHolder holder = null;
        if (convertView == null){
            holder = new AudioViewHolder();
            // The listener is attached once per inflated view; the row it acts on comes from the
            // tag that is refreshed on each bind.
            convertView = inflater.inflate(R.layout.audio_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.audio_item_animation);
            holder.durationView = (TextView) convertView.findViewById(R.id.audio_item_duration);
            convertView.setTag(holder);
            holder.imageView.setOnClickListener(itemClickListener);
        } else{
            holder = (AudioViewHolder)convertView.getTag();
        }

        // The duration is treated as seconds and shown as minutes' and seconds". For example, 125
        // gives 2'5", 60 gives 1' with no seconds part, and 0 gives an empty label. Text that is
        // not an integer is shown trimmed as it is.
        if(TextUtils.isEmpty(items.get(position).duration)){
            holder.durationView.setText("");
        }else{
            try{
                int num = Integer.parseInt(items.get(position).duration);
                String first = num / 60 == 0 ? "" : (num / 60) + "'";
                String second = num % 60 == 0 ? "" : (num % 60) + "\"";
                holder.durationView.setText(first+second);
            }catch(NumberFormatException e){
                holder.durationView.setText(items.get(position).duration.trim());
            }

        }

        holder.imageView.setTag(position);

        // Every bind of a playing row gets a new animation, so no other row's view shares it.
        if(items.get(position).audioIsPlaying){
            // The field holds only the most recently created animation.
            animation = createAudioAnimation();
            holder.imageView.setImageResource(R.drawable.ic_audio4);
            holder.imageView.setImageDrawable(animation);
            animation.start();
        }else{
            // A recycled view that still holds an animation gets the static icon back. Without
            // this, a stopped row would keep animating.
            if(holder.imageView.getDrawable() instanceof AnimationDrawable){
                AnimationDrawable old = (AnimationDrawable) holder.imageView.getDrawable();
                // Frame 0 is selected before stopping, so the animation rests on its first frame
                // before the static icon replaces it.
                old.selectDrawable(0);
                old.stop();
                holder.imageView.setImageResource(R.drawable.ic_audio4);
            }
        }

        return convertView;
    }

    class AudioViewHolder{
        ImageView imageView;
        TextView durationView;
    }
}

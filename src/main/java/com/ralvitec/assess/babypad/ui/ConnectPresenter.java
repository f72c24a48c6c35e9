/*
 * Builds and holds a list adapter that shows one row per command from CommandRegistry, with a
 * name, an id and an avatar. The constructor fills AdapterCache by fetching the commands once.
 * getAdapter returns the cached adapter once it exists and otherwise builds a new one, and
 * getCache exposes the stored commands and adapter. onItemClick only asks the registry to build
 * commands again and discards the result, while onAttach and onBind do nothing.
 */
package com.ralvitec.assess.babypad.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralvitec.assess.babypad.R;
import com.ralvitec.assess.babypad.adapter.CommonAdapter;
import com.ralvitec.assess.babypad.adapter.CommonViewHolder;
import com.ralvitec.assess.babypad.commands.CommandRegistry;
import com.ralvitec.assess.babypad.support2.ImageLoaderHelper;
import com.ralvitec.assess.bean.babypadBean.CommandBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ConnectPresenter implements ViewCallback {
    private ImageLoaderHelper store;
    private Context context;
    private AdapterCache cache;

    public ConnectPresenter(Context context) {
        this.context = context;
        // The cache must exist before loadCommands runs, because getAdapter returns null when the
        // cache is null.
        cache = new AdapterCache();
        store = new ImageLoaderHelper(context);
        loadCommands();
    }

    private void loadCommands() {
        List<CommandBean> commands = CommandRegistry.getInstance().buildCommands();
        // On this first call cache.adapter is still null, so getAdapter falls through to
        // createAdapter; a null command list leaves the adapter null.
        cache.adapter = getAdapter(commands);
        cache.commands = commands;
    }

    public CommonAdapter getAdapter(List<CommandBean> commands) {
        return cache == null ? null
                : cache.adapter == null ? createAdapter(commands) : cache.adapter;
    }

    /**
     * Avatars are picked by row position modulo the array's ten entries; position 12 gives index
     * 2, which is baby2_main.
     */
    public int[] babyAvatars = {R.drawable.baby_lidanni,
            R.drawable.baby1_main, R.drawable.baby2_main, R.drawable.baby3_main
            , R.drawable.baby_anna, R.drawable.baby_jiangxiao, R.drawable.baby_lidanni
            , R.drawable.baby_lijia, R.drawable.baby_yangbeier, R.drawable.baby_yangbeier};

    public CommonAdapter createAdapter(List<CommandBean> commands) {
        return commands == null ? null
                : new CommonAdapter<CommandBean>(context, commands,
                R.layout.connect_activity_item) {
            @Override
            public <T> void convert(CommonViewHolder holder, T t, int position) {
                TextView nameView = (TextView) holder.findView(R.id.tv_name);
                TextView babyID = (TextView) holder.findView(R.id.tv_babyid);
                CircleImageView iv_head = (CircleImageView) holder.findView(R.id.iv_head);

                CommandBean command = (CommandBean) t;
                String name = command.data.baby_name;
                String baby_id = command.data.baby_id;

                // Rows with an empty or null name or id get no text or image set here.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(baby_id)) {
                    nameView.setText(name);
                    babyID.setText(baby_id);
                    iv_head.setImageResource(babyAvatars[position % babyAvatars.length]);
                    Log.d("padlog", "babyID" + baby_id);
                }
            }
        };
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommandRegistry.getInstance().buildCommands();
    }


    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onBind(View view) {

    }

    public AdapterCache getCache() {
        return cache;
    }

    public class AdapterCache {
        public List<CommandBean> commands;        //命令
        public CommonAdapter adapter;       //适配器
    }
}

/*
 * Lazily created singleton that turns a fixed set of seventeen JSON strings from AppConfig into
 * CommandBean objects. buildCommands parses them with the shared Gson instance in the order they
 * are added. Each call returns a new list.
 */
package com.ralvitec.assess.babypad.commands;

import com.ralvitec.assess.babypad.support2.GsonUtils;
import com.ralvitec.assess.bean.babypadBean.CommandBean;
import com.ralvitec.assess.common.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CommandRegistry {

	private static CommandRegistry instance;

	private CommandRegistry() {
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized CommandRegistry getInstance() {
		if (instance == null) {
			instance = new CommandRegistry();
		}
		return instance;
	}

	/**
	 * buildCommands neither reads nor fills this list.
	 */
	List<CommandBean> commands = new ArrayList<CommandBean>();

	public List<CommandBean> buildCommands() {
		List<String> oldCommands = new ArrayList<String>();
		List<CommandBean> newCommands = new ArrayList<CommandBean>();
		oldCommands.add(AppConfig.DEFAULT_BABY_K);
		oldCommands.add(AppConfig.DEFAULT_BABY_L);
		oldCommands.add(AppConfig.DEFAULT_BABY_M);
		oldCommands.add(AppConfig.DEFAULT_BABY_N);
		oldCommands.add(AppConfig.DEFAULT_BABY_O);
		oldCommands.add(AppConfig.DEFAULT_BABY_P);
		oldCommands.add(AppConfig.DEFAULT_BABY_Q);
		oldCommands.add(AppConfig.DEFAULT_BABY_R);
		oldCommands.add(AppConfig.DEFAULT_BABY_S);
		oldCommands.add(AppConfig.DEFAULT_BABY_T);
		oldCommands.add(AppConfig.DEFAULT_BABY_U);
		oldCommands.add(AppConfig.DEFAULT_BABY_V);
		oldCommands.add(AppConfig.DEFAULT_BABY_W);
		oldCommands.add(AppConfig.DEFAULT_BABY_X);
		oldCommands.add(AppConfig.DEFAULT_BABY_Y);
		oldCommands.add(AppConfig.DEFAULT_BABY_Z);
		oldCommands.add(AppConfig.DEFAULT_BABY_AA);

		for (int i = 0; i < oldCommands.size(); i++) {
			// A malformed string makes Gson throw, so the exception leaves buildCommands and no
			// partial list is returned.
			CommandBean data = GsonUtils.gson.fromJson(oldCommands.get(i),
					CommandBean.class);
			newCommands.add(data);
		}
		return newCommands;
	}

}

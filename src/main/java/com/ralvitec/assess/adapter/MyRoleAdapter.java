/*
 * Lists the user's roles grouped by kindergarten. Each RoleGroup becomes a card with the
 * kindergarten name and up to two role buttons, one for teacher and one for director. A button is
 * checked when its kindergarten id and role type code match those in UserSession. The adapter
 * keeps one checked button in selectedView, shared by binding and clicks, so checking one button
 * unchecks the previous one. Clicks are reported to the RoleSelectListener, which can read the
 * chosen RoleType from the clicked view's tag.
 */
package com.ralvitec.assess.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.ralvitec.assess.R;
import com.ralvitec.assess.bean.servicebean.KindergartenBean;
import com.ralvitec.assess.bean.servicebean.RoleType;
import com.ralvitec.assess.bean.servicebean.UserGender;
import com.ralvitec.assess.bean.servicebean.UserRole;
import com.ralvitec.assess.framework.view2.ViewStyler;
import com.ralvitec.assess.framework.drawable.GradientDrawableBuilder;
import com.ralvitec.assess.service.adapter.BaseRecyclerAdapter;
import com.ralvitec.assess.service.toast.UserSession;
import com.ralvitec.assess.widget.RoleTypeView;

import java.util.ArrayList;
import java.util.List;

public class MyRoleAdapter extends BaseRecyclerAdapter<MyRoleAdapter.RoleGroup> implements View.OnClickListener {
	private RoleSelectListener roleSelectListener;
	/**
	 * The role button currently shown as checked; it stays null until a binding or a click checks
	 * one.
	 */
	private Checkable selectedView;

	public MyRoleAdapter(Context context) {
		super(context);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_my_role, parent, false);
		return new RoleViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RoleViewHolder) {
			RoleViewHolder roleViewHolder = (RoleViewHolder) holder;
			RoleGroup roleGroup = getItem(position);

			long kindergartenId = UserSession.getDefaultKindergartenId();
			int roleTypeCode = UserSession.getRoleTypeCode();

			int gender;
			// Without OAuth data the avatar falls back to the male picture. Only a female gender
			// selects the female picture.
			if (UserSession.getOAuth() == null){
				gender = UserGender.MALE.getGender();
			}else {
				gender = UserSession.getOAuth().getUserGender();
			}

			// 设置背景Drawable
			Drawable bgDrawable = GradientDrawableBuilder.create().setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.item_my_role_bg_radius))
					.setColor(ContextCompat.getColor(context, R.color.white)).build();
			ViewStyler.setBackground(roleViewHolder.contentView, bgDrawable);

			// 设置幼儿园名称
			roleViewHolder.nameView.setText(roleGroup.getKindergartenName());

			// 设置角色名称和对应的头像
			roleViewHolder.leftView.setVisibility(View.INVISIBLE);
			roleViewHolder.rightView.setVisibility(View.INVISIBLE);
			// Teacher takes the left slot when present, and the director then goes to whichever
			// slot targetView points to. For example, a group with only a director role shows it
			// on the left and keeps the right slot hidden.
			RoleTypeView targetView = roleViewHolder.leftView;
			RoleType roleType = roleGroup.findRole(UserRole.TEACHER);
			if (roleType != null) {
				targetView.setVisibility(View.VISIBLE);
				targetView.setTag(roleType);
				targetView.getRoleNameView().setText(context.getString(R.string.select_role_teacher));
				if (gender == UserGender.FEMALE.getGender()){
					targetView.getAvatarView().setImageResource(R.mipmap.default_avatar_female);
				}else {
					targetView.getAvatarView().setImageResource(R.mipmap.default_avatar_male);
				}

				// 设置按钮的点击监听
				targetView.setOnClickListener(this);

				// 如果是当前选中的角色
				if (roleGroup.getKindergartenId() == kindergartenId && roleTypeCode == roleType.getRoletype()) {

					// 清除之前的选中状态
					if (selectedView != null) {
						selectedView.setChecked(false);
					}
					selectedView = targetView;
					selectedView.setChecked(true);
				} else {
					targetView.setChecked(false);
				}

				// Moves the target to the right slot, so a director role does not overwrite the
				// teacher button.
				targetView = roleViewHolder.rightView;
			}

			roleType = roleGroup.findRole(UserRole.DIRECTOR);
			if (roleType != null) {
				targetView.setVisibility(View.VISIBLE);
				targetView.setTag(roleType);
				targetView.getRoleNameView().setText(context.getString(R.string.select_role_headmaster));
				if (gender == UserGender.FEMALE.getGender()){
					targetView.getAvatarView().setImageResource(R.mipmap.default_avatar_female);
				}else {
					targetView.getAvatarView().setImageResource(R.mipmap.default_avatar_male);
				}
				
				// 设置按钮的点击监听
				targetView.setOnClickListener(this);

				// 如果是当前选中的角色
				if (roleGroup.getKindergartenId() == kindergartenId && roleTypeCode == roleType.getRoletype()) {
					// 清除之前的选中状态
					if (selectedView != null) {
						selectedView.setChecked(false);
					}
					selectedView = targetView;
					selectedView.setChecked(true);
				} else {
					targetView.setChecked(false);
				}
			}

		}
	}

	private class RoleViewHolder extends RecyclerView.ViewHolder {
		private View contentView;
		private TextView nameView;
		private RoleTypeView leftView, rightView;

		RoleViewHolder(View itemView) {
			super(itemView);

			contentView = findView(itemView, R.id.view_content);
			nameView = findView(itemView, R.id.tv_kindergartin_name);
			leftView = findView(itemView, R.id.rtv_left);
			rightView = findView(itemView, R.id.rtv_right);
		}
	}

	@Override
	public void onClick(View view) {
		// Only Checkable views are handled. The listener gets no parent and a position of -1, so
		// it must identify the role from the view's tag.
		if (view instanceof Checkable) {
			if (selectedView != null) {
				selectedView.setChecked(false);
			}
			selectedView = (Checkable) view;
			selectedView.setChecked(true);

			if (roleSelectListener != null) {
				roleSelectListener.onRoleSelected(null, view, -1);
			}
		}
	}

	public BaseRecyclerAdapter setRoleSelectListener(RoleSelectListener roleSelectListener) {
		this.roleSelectListener = roleSelectListener;
		return this;
	}

	public interface RoleSelectListener {
		void onRoleSelected(ViewGroup parentView, View view, int position);
	}

	public static class RoleGroup {
		private KindergartenBean kindergarten;
		private List<RoleType> roles;

		public RoleGroup(KindergartenBean kindergarten) {
			this.kindergarten = kindergarten;
		}
		
		/**
		 * A group without a kindergarten reports id 0 and an empty name.
		 */
		long getKindergartenId(){
			return kindergarten != null ? kindergarten.getId() : 0l;
		}
		
		String getKindergartenName(){
			return kindergarten != null ? kindergarten.getName() : "";
		}

		/**
		 * Returns the first role whose role_type equals the requested role's type. It returns null
		 * when none matches or no role was added.
		 */
		RoleType findRole(UserRole role) {
			if (roles != null) {
				for (RoleType roleType : roles) {
					if (roleType.role_type == role.getType()) {
						return roleType;
					}
				}
			}
			return null;
		}

		/**
		 * Creates the list on first use and keeps duplicates and insertion order. It returns this
		 * so calls can be chained.
		 */
		public RoleGroup addRole(RoleType roleType) {
			if (this.roles == null) {
				this.roles = new ArrayList<>();
			}
			this.roles.add(roleType);
			return this;
		}
	}

}

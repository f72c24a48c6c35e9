/*
 * Generic base adapter that keeps its rows in a list and leaves only getView to subclasses. Every
 * mutator changes the list and then calls notifyDataSetChanged, so an attached AdapterView redraws
 * after each call. Positions map directly to list indexes for getItem and getItemId.
 */
package com.ralvitec.assess.desk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater inflater;
	protected Context context;

	public BaseListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 获取数据
	 * 
	 * @return
	 */
	public List<T> getItems() {
		return items;
	}

	@Override
	public boolean isEmpty() {
		return this.items.isEmpty();
	}

	/**
	 * 添加数据
	 * 
	 * @param value
	 */

	public void addItem(T value) {
		this.items.add(value);
		notifyDataSetChanged();
	}

	/**
	 * 批量添加数据
	 * 
	 * @param values
	 */

	public void addItems(List<T> values) {
		// The whole batch triggers a single refresh rather than one per element.
		this.items.addAll(values);
		notifyDataSetChanged();
	}

	/**
	 * 设置数据
	 * 
	 * @param values
	 */
	public void setItems(List<T> values) {
		// Keeps the caller's list itself, not a copy, so the caller's later edits affect the
		// adapter; the list must not be null, since getCount and isEmpty call methods on it.
		this.items = values;
		notifyDataSetChanged();
	}

	/**
	 * 清除所有数据
	 */
	public void clear() {
		this.items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Both branches yield the list size, so an empty list gives 0.
		return this.items.size() == 0 ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list makes List.get throw IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}

/*
 * List-backed DataSet with a cursor index that starts at 0 and moves only through next and
 * previous. getItem returns null for a null list or an out-of-range index, and next and previous
 * use this to stay in place at either end.
 */
package com.ralvitec.assess.service.loading;

import com.ralvitec.assess.service.callback.DataSet;

import java.util.List;

public class ListCursor<T> implements DataSet<T> {

	private List<T> items;
	private int index=0;
	
	protected ListCursor(){
		
	}
	
	protected ListCursor(List<T> items){
		this.items = items;
	}
	
	protected void setItems(List<T> items){
		this.items = items;
	}
	
	/**
	 * 下一个数据项
	 * @return 如果没有下一个数据项，则返回null
	 */
	protected T next(){
		// Example: with three items and index 2, getItem(3) is null, so null is returned and index
		// stays 2. A null element also counts as an end.
		return getItem(index + 1) != null ? getItem(++index) : null;
	}
	
	/**
	 * 上一个数据项
	 * @return 如果没有上一个数据项，则返回null
	 */
	protected T previous(){
		return getItem(index - 1) != null ? items.get(--index) : null;
	}
	
	/**
	 * 当前数据项
	 * @return
	 */
	protected T current(){
		return getItem(index);
	}
	
	/**
	 * 获取当前数据项的下标
	 * @return
	 */
	protected int getIndex(){
		return index;
	}
	
	@Override
	public List<T> getItems() {
		return items;
	}

	@Override
	public T getItem(int index) {
		return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
	}

	@Override
	public boolean addItem(T item) {
		return items != null && item != null ? items.add(item) : false;
	}

	@Override
	public boolean removeItem(T item) {
		return items != null && item != null ? items.remove(item) : false;
	}

	@Override
	public boolean removeAt(int index) {
		boolean isRemoved = false;
		if(items != null && index >= 0 && index < items.size()){
			items.remove(index);
			isRemoved = true;
		}
		return isRemoved;
	}
}

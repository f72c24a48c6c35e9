/*
 * Contract for an indexed, changeable collection of items whose add and remove calls report
 * success.
 */
package com.ralvitec.assess.service.callback;

import java.util.List;

public interface DataSet<T> {

	public boolean addItem(T item);
	
	public T getItem(int index);
	
	public boolean removeItem(T item);
	
	public boolean removeAt(int index);
	
	public List<T> getItems();
}

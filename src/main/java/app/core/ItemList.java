/*
 * Holds an ordered list of ListItem objects together with an id and a display name, all of which
 * can be changed.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
	public List items = new ArrayList();
	public int id = 0;
	public String name = "未命名";
	
	public void add(ListItem item){
		items.add(item);
	}
	
	/**
	 * An index at or past the end returns null; a negative index reaches the list and throws.
	 */
	public ListItem get(int idx){
		if(idx < items.size() ){
			return (ListItem)items.get(idx);
		}
		return null;
	}
	
	public int size(){
		return items.size();
	}
	
	public int getID(){
		return id;
	}
	
	public String getName(){
		return name;
	}
	
	public void setID(int id){
		this.id = id;
	}

	public void setName(String name){
		this.name = name;
	}
}

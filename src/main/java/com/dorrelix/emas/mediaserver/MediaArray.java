/*
 * Holds a single shared file-path list with a counter that rises on each replacement. A reader
 * only gets the list by presenting the latest token.
 */
package com.dorrelix.emas.mediaserver;

import java.util.ArrayList;

public class MediaArray 
{
	private static MediaArray instance;
	private int sync = 0;
	private ArrayList<String> browseFileList; 
	
	public static synchronized MediaArray get() 
	{
		if(instance == null) 
		{
			instance = new MediaArray();
		}
		return instance;
	}
	
	public int setBrowseFileList(ArrayList<String> aBrowseFileList) 
	{
		this.browseFileList = aBrowseFileList;
		// A token from an earlier set no longer matches once a newer list is stored.
		return ++sync;
	}
	
	public ArrayList<String> getBrowseFileList(int request) 
	{
		return (request == sync)? this.browseFileList : null;
	}
}

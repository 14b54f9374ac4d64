/*
 * Shows a quick bar with search, previous and next image buttons. Each button carries a string
 * tag, and all three share mClickListener, so one listener can tell them apart. A touch counts as
 * inside the window only if it falls within the search button's horizontal span.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WindowReadQuick extends WindowBase
{
	private ImageView searchButton;
	private ImageView preButton;
	private ImageView nextButton;
	
	public WindowReadQuick(Context context)
	{
		super(context);
	}
	
	public WindowReadQuick(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public WindowReadQuick(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	/**
	 * mClickListener is attached during build, so setSearchRectListener must be called first.
	 */
	@Override
	public void build(int orientation)
	{
		setButtomBackground(R.drawable.quick_search_red_bg);
		super.build(orientation);
		enableAnimation();
		ViewGroup layout = (ViewGroup)mInflater.inflate(R.layout.quick_search,null);
		this.searchButton = (ImageView) layout.findViewById(R.id.search_button);
		this.preButton = (ImageView) layout.findViewById(R.id.pre_button);
		this.nextButton = (ImageView) layout.findViewById(R.id.next_button);
		this.searchButton.setTag("search");
		this.preButton.setTag("pre");
		this.nextButton.setTag("next");
		searchButton.setOnClickListener(mClickListener);
		preButton.setOnClickListener(mClickListener);
		nextButton.setOnClickListener(mClickListener);
		addButtom(layout);
	}
	
	public void setSearchRectListener(View.OnClickListener clickListener)
	{
		mClickListener = clickListener;
	}
	
	public View.OnClickListener mClickListener;
	
	/**
	 * Narrows the base hit test: a point the base accepts still counts only if x lies strictly
	 * between the search button's left and right edges. With edges 100 and 200, x = 150 counts,
	 * while x = 100 and x = 250 do not.
	 */
	@Override
	protected boolean contains(float x, float y)
	{
		boolean con=super.contains(x,y);
		if(con)
		{
			if ((x > searchButton.getLeft())&&(x <searchButton.getRight()))
				con=true;
			else
				con=false;
		}
		return con;
	}

}

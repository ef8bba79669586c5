/*
 * Hosts the Sociales Plus carousel: a ViewPager of gallery thumbnails with a circle indicator, a
 * caption showing the current gallery's title, and left and right arrows. onCreate reads the
 * titles from SocialesPlusPortadaParser and stores the capped page count in the static NUM_PAGES.
 * Both onCreateView and the adapter's getCount read that value. With no titles, a no-content
 * layout replaces the pager, and only the pager layout is recoloured for night mode.
 */
package TorriRen.Frontera;

import TorriRen.Frontera.Parsers.SocialesPlusPortadaParser;
import TorriRen.Frontera.Utils.ModoNocturno;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class Carousel_Sociales_Fragment extends Fragment{
	
	 /**
     * The maximum number of pages shown in the carousel.
     */
	static final int MAX_PAGES = 9;
	/**
	 * This field is static, so every instance shares it and it holds the value from the most
	 * recent onCreate.
	 */
	static int NUM_PAGES = 0;

    ViewPager mPager;
 
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    PagerAdapter mPagerAdapter;
    
    TextView mTextView;
    CirclePageIndicator mPageIndicator;
    ArrayList<String> mTitulos;
    ImageView mFlechaDer;
    ImageView mFlechaIzq;
    
    /**
     * When the fragment is inflated from a layout tag, this schedules its removal from its
     * FragmentManager if it has one. The commit runs the transaction later, not at once.
     */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
    	super.onInflate(context, attrs, savedInstanceState);
    	FragmentManager fm = getFragmentManager();
    	if(fm!=null)
    		fm.beginTransaction().remove(this).commit();
    }
    
    /**
     * Does the same removal for the Activity overload, but before calling super instead of after
     * it.
     */
    @Override
    public void onInflate(Activity activity, AttributeSet attrs,
    		Bundle savedInstanceState) {
    	Log.v("Tomas","entro destryo 2");
    	FragmentManager fm = getFragmentManager();
    	if(fm!=null)
    		fm.beginTransaction().remove(this).commit();
    	super.onInflate(activity, attrs, savedInstanceState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mTitulos = SocialesPlusPortadaParser.getGaleriasList().getTitulo();
    	// Takes the smaller of the title count and MAX_PAGES: 4 titles give 4 pages, 12 titles
    	// give 9, and no titles give 0.
    	NUM_PAGES = (mTitulos.size()<MAX_PAGES)?mTitulos.size():MAX_PAGES;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
 
    	Log.v("Tomas","Pages="+NUM_PAGES);
    	// With zero pages, the header gets the same text, font and size as in the pager layout,
    	// and a fixed message stands in for the carousel.
    	if(NUM_PAGES==0) {
    		View mView = inflater.inflate(R.layout.carousel_nocontent, container, false);
        	TextView txtHeader = (TextView) mView.findViewById(R.id.header);
        	txtHeader.setText("SOCIALES PLUS");
        	txtHeader.setTypeface(Typeface.createFromAsset(
    	            getResources().getAssets(),
    	            "font/BrandonGrotesque-Bold.otf"));
        	txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        	TextView txtMensaje = (TextView) mView.findViewById(R.id.nocontent_mensaje);
        	txtMensaje.setText("No hay contenido");
        	return mView;
    	}
    	else
    	{
	        View mView = inflater
	                .inflate(R.layout.carousel_sociales, container, false);
	        
	        mPager = (ViewPager) mView.findViewById(R.id.carousel_sociales_pager);
	 
	        // Pages belong to the same FragmentManager that holds this fragment: it removes itself
	        // from that manager on inflation, and a child manager would destroy them with it.
	        mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
	        mPager.setAdapter(mPagerAdapter);
	        
	        mPageIndicator = (CirclePageIndicator) mView.findViewById(R.id.carousel_sociales_pageindicator);
	        // The indicator is bound to the pager here, and the title listener below is registered
	        // on the indicator, which relays the pager's page changes to it.
	        mPageIndicator.setViewPager(mPager);
	        
	        TextView txtHeader = (TextView) mView.findViewById(R.id.header);
	        txtHeader.setText("SOCIALES PLUS");
	        txtHeader.setTypeface(Typeface.createFromAsset(
		            getResources().getAssets(),
		            "font/BrandonGrotesque-Bold.otf"));
	        txtHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
	        mTextView = (TextView) mView.findViewById(R.id.carousel_sociales_textview);
	        // The pager starts on page 0, so the caption shows the first title before any swipe.
	        mTextView.setText(mTitulos.get(0));
	        
	        Log.v("Tomas","Tit Sociales: "+mTitulos.get(0));
	        
	        mPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
	        	@Override
	        	public void onPageSelected(int position) {
	        	      // The position indexes mTitulos directly, so page 3 shows the fourth title.
	        	      mTextView.setText(mTitulos.get(position));
	        	}
	        });
	        
	        mFlechaIzq = (ImageView) mView.findViewById(R.id.flecha_izq);
	        mFlechaIzq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves back one page, with animation, only when the pager is not already on
					// the first page.
					if(mPager.getCurrentItem()>0)
						mPager.setCurrentItem(mPager.getCurrentItem()-1,true);
				}
			});
	        mFlechaDer = (ImageView) mView.findViewById(R.id.flecha_der);
	        mFlechaDer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Advances one page, with animation, while the current index is below
					// NUM_PAGES.
					if(mPager.getCurrentItem()<NUM_PAGES)
						mPager.setCurrentItem(mPager.getCurrentItem()+1,true);
				}
			});
	        
	        // Night mode recolours the whole view and the caption; the no-content branch above
	        // keeps the layout's own colours.
	        if(ModoNocturno.activado()) {
	        	mView.setBackgroundColor(Color.BLACK);
	        	mTextView.setTextColor(Color.WHITE);
	        } 
	        
	        return mView;
    	}
    }
    
    /**
     * Supplies one Carousel_Sociales_Page_Fragment per position. As a state adapter, it can
     * destroy off-screen pages and rebuild them through create when they come back into view.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    	
    	public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }
    	
    	@Override
        public int getCount() {
            // The count is read from the static field on each call, so it follows the latest
            // onCreate.
            return NUM_PAGES;
        }
 
        @Override
        public Fragment getItem(int position) {
        	
            return Carousel_Sociales_Page_Fragment.create(position);
        }
    }
}
